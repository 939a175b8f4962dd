/*
 * Hides the soft keyboard shown for the view that has focus in an activity.
 */
package com.jh.ccp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

/**
 * 隐藏软键盘的工具类
 * 
 */
public class SoftInputUtils {

	public static void hideSoftInputMethod(Context ct) {
		// The context is cast straight to Activity, so it must be one; if no view has focus,
		// nothing happens.
		if (ct != null && ((Activity) ct).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = ((Activity) ct).getCurrentFocus().getWindowToken();
			if (binder != null) {
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was opened with a forced show.
			imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
}
