/*
 * Uses reflection to reach internal WebView fields and store the given WindowManager on a static
 * config callback object.
 */
package com.pelmedor.gold.util;

import android.view.WindowManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

/** WebView 相关工具方法 */
public class PublicWebViewUtil {

	/**
	 * 设置(或用 null 清除)老版本 WebView 内部 BrowserFrame 持有的 WindowManager，避免页面关闭后 Activity 泄漏；
	 * 新版本 WebView 没有这些字段，什么也不做
	 */
	public static void setConfigCallback(WindowManager windowManager) {
		try {
			// Walks mWebViewCore, then mBrowserFrame, then sConfigCallback through each field's
			// declared type. Any missing field throws, and the empty catch ends the call quietly.
			Field field = WebView.class.getDeclaredField("mWebViewCore");
			field = field.getType().getDeclaredField("mBrowserFrame");
			field = field.getType().getDeclaredField("sConfigCallback");
			field.setAccessible(true);
			// The field is static, so it is read with a null owner. If it holds no callback, there
			// is nothing to set.
			Object configCallback = field.get(null);
			if (configCallback == null) {
				return;
			}
			field = field.getType().getDeclaredField("mWindowManager");
			field.setAccessible(true);
			field.set(configCallback, windowManager);
		} catch (Exception e) {
		}
	}
}
