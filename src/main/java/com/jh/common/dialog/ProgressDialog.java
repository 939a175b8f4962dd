/*
 * Shows a modal loading dialog built from a custom layout and style. All constructors funnel into
 * the three-argument one. It sets the content view, looks up the message, container and
 * progress-bar views, then sets the text and whether the dialog can be cancelled. setMessage and
 * the other setters rely on those lookups having run.
 */
package com.jh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * @describe 进度对话框，与android自带的进度对话框相同，为了实现弹出框是原生弹出框样式。
 */
public class ProgressDialog extends Dialog {
	private TextView mMessage;
	private ProgressBar dialog_progressbar;
	private Context mContext;
	private LinearLayout progressDialogLL;

	public ProgressDialog(Context context) {
		// Defaults to the loading string from resources and a dialog that cannot be cancelled.
		this(context, context.getString(R.string.loading), false);
	}

	public ProgressDialog(Context context, String strMessage) {
		this(context, strMessage, false);
	}

	public ProgressDialog(Context context, boolean cancelable) {
		this(context, context.getString(R.string.loading), cancelable);
	}

	public ProgressDialog(Context context, String strMessage, boolean cancelable) {
		super(context, R.style.process_dialog);// use 使用自定义样式
		// The content view must be set before init, because init finds its child views inside this
		// layout.
		setContentView(R.layout.process_dialog);
		mContext = context;
		init(context);
		setMessage(strMessage);
		setCancelable(cancelable); // 是否能被取消
	}

	private void init(Context context) {
		mContext = context;
		// Touching outside never closes the dialog; the back-key behaviour is left to
		// setCancelable.
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.progress_dialog_message);
		progressDialogLL = (LinearLayout) findViewById(R.id.progressdialog_ll);
		dialog_progressbar = (ProgressBar) findViewById(R.id.progress_dialog_processbar);
	}

	/**
	 * Takes a View visibility constant such as View.GONE, and does nothing if the layout has no
	 * progress bar.
	 */
	public void setProgressBarVisible(int visible) {
		if (dialog_progressbar != null) {
			dialog_progressbar.setVisibility(visible);
		}
	}

	public void setProgressDialogLLPadding(int left, int top, int right,
			int bottom) {
		if (progressDialogLL != null) {
			progressDialogLL.setPadding(left, top, right, bottom);
		}
	}

	public void setProgressStyle(@SuppressWarnings("unused") int styleSpinner) {
		// 为了兼容原来的代码
	}

	/**
	 * Requires the layout to contain the message view, which init looks up.
	 */
	public void setMessage(String strMessage) {
		mMessage.setText(strMessage);
	}

}
