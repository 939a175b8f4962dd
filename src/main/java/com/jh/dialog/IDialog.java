/*
 * Contract for screens that offer loading-box and confirm-dialog operations. The signatures match
 * DialogProcessor's public methods, so an implementation can delegate each call to one of them.
 */
package com.jh.dialog;

import android.content.DialogInterface;

/**
 * 能显示加载框和提示对话框的界面
 */
public interface IDialog {

	public void showLoading();

	public void showLoading(int resId);

	public void showLoading(String loadingString);

	public void showLoading(String loadingString, boolean cancelable);

	public void showLoading(String title, String loadingString);

	public void showLoading(String title, String loadingString, boolean cancelable);

	public void hideLoading();

	public void showDialog(int dialogCode, String title, String message,
			DialogInterface.OnClickListener oklistener);

	public void dismissDialog1(int id);
}
