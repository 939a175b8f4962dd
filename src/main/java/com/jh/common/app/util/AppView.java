/*
 * Checks whether an app with a given package name is installed, and launches it through its
 * launcher intent.
 */
package com.jh.common.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 本机已安装应用的查询和启动
 */
public class AppView {

	/**
	 * 包名为packageName的应用是否已安装
	 */
	public static boolean hadInstall(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details, because only whether the lookup throws matters
			// here.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 启动包名为packageName的应用
	 */
	public static void startApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is missing or has no launchable activity, and the
		// call then does nothing.
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
