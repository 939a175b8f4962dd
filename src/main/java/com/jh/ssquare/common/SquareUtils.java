/*
 * Small UI helpers for the square screens: hiding or showing the soft keyboard, and opening a URL
 * in an in-app web page. The web page's activity class and its start method are found by name
 * through BrateBex at run time, so nothing here links to that component directly.
 */
package com.jh.ssquare.common;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;

import java.lang.reflect.Method;

/**
 * 公共方法类
 */
public class SquareUtils {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInputMethod(Context con) {
		// The cast requires con to be an Activity; a null context or no focused view returns
		// quietly.
		if (con == null || ((Activity)con).getCurrentFocus() == null) {

			return;
		}
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder iBinder = ((Activity)con).getCurrentFocus().getWindowToken();
		// A focused view not yet attached to a window has no token, so there is nothing to hide.
		if (iBinder != null) {
			imm.hideSoftInputFromWindow(
					iBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 根据输入框显示软键盘
	 * 
	 * @param v
	 */
	public static void showSoftInputMethod(final Context con, final View v) {
		if (con == null || v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
	
	/**
	 * 打开浏览器
	 * 
	 * @param context
	 * @param url
	 * @param str
	 */
	public static void startBrowse(Context context, String url, String str) {
		// When the web component class is not found, the call does nothing and no browser opens.
		Class clazzWeb = BrateBex.newInstance().getClass("com.jh.normalwebcomponent.NormalWebActivity");
		if(clazzWeb != null){
			Method methodWeb =  BrateBex.newInstance().getMethod("com.jh.normalwebcomponent.NormalWebActivity", "startNormalActivity", Context.class,CusTomTable.class);
			// The URL and title travel in a CusTomTable, which the static startNormalActivity
			// receives with the context.
			CusTomTable ct = new CusTomTable();
			ct.setHrefUrl(url);
			ct.setName(str);
			BrateBex.newInstance().execute(clazzWeb, methodWeb,context,ct);
		}
	}

}
