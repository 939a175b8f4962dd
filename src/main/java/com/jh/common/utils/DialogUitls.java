/*
 * Lazily created singleton whose setDialogAttr docks a dialog's window to the bottom of the screen
 * and sets its width to the screen's pixel width. It changes the window returned by
 * dialog.getWindow(), which must not be null.
 */
package com.jh.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框设置
 */
public class DialogUitls {
	private static DialogUitls instance;

	public static synchronized DialogUitls getInstance() {
		if (instance == null) {
			instance = new DialogUitls();
		}
		return instance;
	}

	/**
	 * 对话框贴在屏幕底部，宽度占满屏幕
	 */
	public void setDialogAttr(Context context, Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Pixel width from display metrics, the full screen width in the current orientation.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		// The edited params only reach the window once they are passed back through setAttributes.
		window.setAttributes(lp);
	}
}
