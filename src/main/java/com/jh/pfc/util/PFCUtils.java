/*
 * UI and system helpers: a permission check against the app's own package, a tap debounce, showing
 * and hiding the soft keyboard, and launching a video viewer. Only the debounce keeps state, a
 * single static timestamp shared by every caller.
 */
package com.jh.pfc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class PFCUtils {

	/**
	 * 检查是否拥有该权限
	 * 
	 * @param context
	 * @param permission
	 * @return true:拥有;false:没有
	 */
	public static boolean hasPermissions(Context context, String permission) {
		boolean isPermitted = false;
		PackageManager packageManager = context.getPackageManager();
		int permissionCode = packageManager.checkPermission(permission,
				context.getPackageName());
		if (permissionCode == PackageManager.PERMISSION_GRANTED)
			isPermitted = true;
		return isPermitted;

	}

	/**
	 * Time of the last tap that isFastDoubleClick accepted; it starts at 0, so the first call is
	 * never a double click.
	 */
	private static long lastClickTime;

	/**
	 * 是否快速双击 设置双击的间隔时间为800毫秒
	 * 
	 * @return
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: after a tap accepted at 1000 ms, a tap at 1500 returns true and leaves the
		// timestamp alone, so a tap at 1900 is measured from 1000 (900 ms) and accepted. A
		// difference of 0 is also accepted.
		if (0 < timeD && timeD < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 隐藏软键盘
	 * 
	 */
	public static void hideSoftInputMethod(Context con) {
		if (con == null) {
			return;
		}
		// con must be an Activity; the cast fails on any other Context.
		if (((Activity) con).getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder binder = ((Activity) con).getCurrentFocus().getWindowToken();
		if (binder != null)
			imm.hideSoftInputFromWindow(binder,
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 显示软键盘
	 * 
	 * @param con
	 * @param view
	 */
	public static void showSoftInputMethod(Context con, View view) {

		if (con == null) {
			return;
		}
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) con
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);

	}

	/**
	 * 播放视频
	 */
	public static void playVideo(Context con, String videoPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);

		String strend = "";
		// Lowercasing with a fixed locale makes the match case-insensitive on any device, so
		// CLIP.MP4 gives video/mp4; any other extension leaves the type as "video/" with no
		// subtype.
		if (videoPath.toLowerCase(Locale.CHINA).endsWith(".mp4")) {
			strend = "mp4";
		} else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".3gp")) {
			strend = "3gp";
		} else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".mov")) {
			strend = "mov";
		} else if (videoPath.toLowerCase(Locale.CHINA).endsWith(".wmv")) {
			strend = "wmv";
		}
		intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
		// Throws ActivityNotFoundException when no installed app handles the intent.
		con.startActivity(intent);
	}

}
