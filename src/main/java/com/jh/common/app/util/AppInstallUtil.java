/*
 * Opens the system package installer for the APK at a local path, passing a file Uri with the
 * package-archive MIME type.
 */
package com.jh.common.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装apk
 */
public class AppInstallUtil {

	/**
	 * 打开系统安装界面安装path处的apk
	 */
	public static void installApp(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context, such as the Application, start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
