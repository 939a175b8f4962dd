/*
 * Static helpers that check a permission, filter double clicks, show and hide the soft keyboard,
 * and launch a video viewer. Only isFastDoubleClick keeps state, in a single last-click time
 * shared by all callers.
 */
package com.jh.ccp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

/**
 * 常用的几个工具类
 * <方法一>：static boolean hasPermissions(Context context, String permission) 是否有该操作权限</方法一><br>
 * <方法二>：static boolean isFastDoubleClick() 是否为双击</方法二><br>
 * <方法三>：static void hideSoftInputMethod(Context con) 隐藏软键盘</方法三><br>
 * <方法四>：static void showSoftInputMethod(Context con, View view) 显示软键盘</方法四><br>
 */
public class CCPUtil {
	private static long lastClickTime;

	/**
	 * 检测是否有某项权限,必须添加权限 AndroidManifest.xml
	 * <uses-permission android:name="android.permission.CALL_PHONE"></uses-permission>
	 * 
	 * @param context
	 * @param permission
	 *            permission = android.Manifest.permission.xxxx
	 * @return
	 */
	public static boolean hasPermissions(Context context, String permission) {
		// Checks against this app's own package name, so the result says whether this app holds
		// the permission.
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.checkPermission(permission,
				context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	// 双击一鍵事件
	public static boolean isFastDoubleClick() {
		// A click less than 800 ms after the last accepted click returns true and leaves
		// lastClickTime unchanged. For example, if a click was accepted at 1000, a click at 1500
		// is rejected, and one at 1900 is accepted and becomes the new reference. A gap of 0 or
		// less counts as a fresh click.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param con
	 */
	public static void hideSoftInputMethod(Context con) {
		// con must be an Activity, because the cast fails for any other context.
		if (con != null && ((Activity) con).getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) con
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = ((Activity) con).getCurrentFocus()
					.getWindowToken();
			if (binder != null) {
				imm.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 弹出软键盘
	 * 
	 * @param con
	 * @param view
	 */
	public static void showSoftInputMethod(Context con, View view) {
		if (con != null && view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) con
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 0 passes no show flags.
			inputMethodManager.showSoftInput(view, 0);
		}
	}

	public static void playVideo(Context con, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String strend = "";
		// Lowercases with a fixed locale so the extension match does not depend on the device
		// locale. Any other extension gives the type "video/" with an empty subtype.
		if (videoPath.toLowerCase(Locale.CHINA).endsWith(".mp4")) {
			strend = "mp4";
		} else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".3gp")) {
			strend = "3gp";
		}else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".mov")) {
			strend = "mov";
		}else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".wmv")) {
			strend = "wmv";
		}
		intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
		con.startActivity(intent);
	}
}
