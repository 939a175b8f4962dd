/*
 * Builds dialogs from a plain Context and shows them as overlay windows rather than inside an
 * Activity window. Every factory creates a Dialog and passes it through the private show, which
 * sets the overlay window type, displays the dialog and wraps it. getDialog gives callers the
 * underlying Dialog so they can dismiss it later.
 */
package com.jh.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

/**
 * 系统级提示对话框，不依赖界面，可以从广播、服务中显示
 */
public class SystemAlertDialog {

	private Dialog dialog;

	private SystemAlertDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * 只有确定按钮的提示
	 */
	public static SystemAlertDialog showSystemDialog(Context context, String title,
			String message, DialogInterface.OnClickListener okListener) {
		// Defaults to cancelable.
		return showSystemDialog(context, title, message, okListener, true);
	}

	public static SystemAlertDialog showSystemDialog(Context context, String title,
			String message, DialogInterface.OnClickListener okListener, boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setCancelable(cancelable);
		return show(builder.create());
	}

	/**
	 * 带确定、取消按钮的提示
	 */
	public static SystemAlertDialog showSystemDialog(Context context, String title,
			String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener)
				.setNegativeButton(android.R.string.cancel, cancelListener);
		// No setCancelable call here, so the AlertDialog.Builder default applies.
		return show(builder.create());
	}

	/**
	 * 以layout为内容的对话框，按钮由layout自带
	 */
	public static SystemAlertDialog showSystemDialogWidthLayout(Context context, String title,
			String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener, boolean cancelable,
			String okText, String cancelText, View layout, int theme) {
		// theme is the style resource for a plain Dialog; the content and any buttons come
		// entirely from layout.
		Dialog dialog = new Dialog(context, theme);
		dialog.setTitle(title);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		return show(dialog);
	}

	private static SystemAlertDialog show(Dialog dialog) {
		// The window type has to be set before show() so the dialog can appear without an Activity
		// token. The platform requires the draw-over-other-apps permission for this type, or
		// show() throws.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
		dialog.show();
		return new SystemAlertDialog(dialog);
	}
}
