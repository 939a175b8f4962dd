/*
 * A themed loading dialog whose constructors all chain to the four-argument one. The message
 * defaults to the loading string and cancelation defaults to false. That constructor inflates
 * process_dialog and binds the views before calling setMessage, because setMessage writes to
 * mMessage directly. Touches outside never dismiss it, and back-key cancelation follows the
 * canclable flag.
 */
package com.pelmedor.gold.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

public class ProgressDialog extends Dialog  {

	private TextView mMessage;
	private LinearLayout progressDialogLL;
	private ProgressBar dialog_progressbar;
	public ProgressDialog(Context context) {
		this(context, context.getString(R.string.loading), false);
	}

	public ProgressDialog(Context context, String strMessage) {
		this(context, strMessage, false);
	}

	public ProgressDialog(Context context, boolean canclable) {
		this(context, context.getString(R.string.loading), canclable);
	}

	public ProgressDialog(Context context, String strMessage, boolean canclable) {
		// init must run before setMessage, or mMessage would still be null when the text is set.
		super(context, R.style.process_dialog);
		init(context);
		setMessage(strMessage);
		this.setCancelable(canclable);
	}

	private void init(Context context) {
		setContentView(R.layout.process_dialog);
		setCanceledOnTouchOutside(false);
		mMessage = (TextView) findViewById(R.id.progress_dialog_message);
		progressDialogLL = (LinearLayout) findViewById(R.id.progressdialog_ll);
		dialog_progressbar = (ProgressBar) findViewById(R.id.progress_dialog_processbar);
	}

	public void setProgressStyle(int nProgressStyle) {
	}
	
	public void setProgressBarVisible(int visible){
		// The null check keeps this harmless if the layout has no progress bar with that id.
		if(dialog_progressbar!=null){
			dialog_progressbar.setVisibility(visible);
		}
	}
	
	
	public void setProgressDialogLLPadding(int leftPadding, int topPadding, int rightPadding, int bottomPadding){
		// The padding applies to the container around the bar and message; it is skipped if that
		// container was not found.
		if(progressDialogLL!=null){
			progressDialogLL.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		}
	}

	public void setMessage(String msg) {
		// There is no null check here; this depends on process_dialog containing
		// progress_dialog_message.
		mMessage.setText(msg);
	}
}
