/*
 * Manages one reusable loading Dialog and numbered confirm dialogs on behalf of an Activity. The
 * loading dialog is created lazily and then reused, so repeated showLoading calls only update its
 * text and cancelable flag. Confirm dialogs use the Activity's managed-dialog mechanism:
 * showDialog stores the OK listener under the code and calls Activity.showDialog. The Activity
 * must route its onCreateDialog and onPrepareDialog callbacks to the methods here, and it should
 * call destory when it is destroyed.
 */
package com.jh.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import com.pelmedor.commonlib.R;

/**
 * 替界面管理加载框和提示对话框
 */
public class DialogProcessor {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	private Activity activity;
	/**
	 * Created by the first showLoading and kept until destory clears it.
	 */
	private Dialog loadingDialog;
	/** 提示对话框的确定按钮监听，按对话框编号保存 */
	private SparseArray<DialogInterface.OnClickListener> okListeners = new SparseArray<DialogInterface.OnClickListener>();

	public DialogProcessor(Activity activity) {
		this.activity = activity;
	}

	public void showLoading() {
		// Every overload funnels into the three-argument showLoading; the defaults are no title
		// and not cancelable.
		showLoading(null, activity.getString(R.string.loading), false);
	}

	public void showLoading(int resId) {
		showLoading(null, activity.getString(resId), false);
	}

	public void showLoading(String loadingString) {
		showLoading(null, loadingString, false);
	}

	public void showLoading(String loadingString, boolean cancelable) {
		showLoading(null, loadingString, cancelable);
	}

	public void showLoading(String title, String loadingString) {
		showLoading(title, loadingString, false);
	}

	/**
	 * 显示加载框，已显示时只更新文字
	 */
	public void showLoading(String title, String loadingString, boolean cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(activity, R.style.process_dialog);
			loadingDialog.setContentView(R.layout.process_dialog);
		}
		// A null title leaves whatever title the reused dialog already shows.
		if (title != null) {
			loadingDialog.setTitle(title);
		}
		TextView message = (TextView) loadingDialog.findViewById(R.id.progress_dialog_message);
		message.setText(loadingString);
		loadingDialog.setCancelable(cancelable);
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 显示带确定、取消按钮的提示对话框
	 */
	@SuppressWarnings("deprecation")
	public void showDialog(int dialogCode, String title, String message,
			DialogInterface.OnClickListener oklistener) {
		// The listener is stored before showing because onCreateDialog builds only dialogs whose
		// code has an entry. Storing a code again replaces its earlier listener.
		okListeners.put(dialogCode, oklistener);
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		// The Activity caches the created dialog per code, so on later shows the new title and
		// message arrive through onPrepareDialog.
		activity.showDialog(dialogCode, args);
	}

	/**
	 * 创建showDialog显示的对话框，其他编号返回null
	 */
	public Dialog onCreateDialog(final int id, Bundle args) {
		if (okListeners.indexOfKey(id) < 0) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setTitle(args.getString(TITLE))
				.setMessage(args.getString(MESSAGE))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener is looked up at click time rather than captured, so a
						// listener that a later showDialog stored for the same code is the one
						// that gets called.
						DialogInterface.OnClickListener listener = okListeners.get(id);
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	/**
	 * 再次显示时换上这次的标题和内容
	 */
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// args is null when the Activity shows this code without a Bundle; the check leaves the
		// cached text unchanged in that case.
		if (okListeners.indexOfKey(id) >= 0 && args != null && dialog instanceof AlertDialog) {
			AlertDialog alert = (AlertDialog) dialog;
			alert.setTitle(args.getString(TITLE));
			alert.setMessage(args.getString(MESSAGE));
		}
	}

	@SuppressWarnings("deprecation")
	public void dismissDialog1(int id) {
		try {
			activity.dismissDialog(id);
		} catch (IllegalArgumentException e) {
			// 该编号的对话框没有显示过
		}
	}

	/**
	 * 界面销毁时关闭加载框
	 */
	public void destory() {
		hideLoading();
		// Dropping the reference makes the next showLoading build a new dialog.
		loadingDialog = null;
	}
}
