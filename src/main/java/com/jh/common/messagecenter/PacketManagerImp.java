/*
 * Checks whether a package is installed and whether its installed version code reaches a required
 * minimum. One shared instance holds the application context, and isNewest folds the two flags
 * from getAppStatus into a single answer.
 */
package com.jh.common.messagecenter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 查询本机已安装应用的版本
 */
public class PacketManagerImp {
	private static PacketManagerImp instance;
	private Context context;

	private PacketManagerImp(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PacketManagerImp getInstance(Context context) {
		if (instance == null) {
			instance = new PacketManagerImp(context);
		}
		return instance;
	}

	/**
	 * 应用是否安装，已安装的版本是否不低于versionCode
	 */
	public AppStatus getAppStatus(String packageName, int versionCode) {
		AppStatus status = new AppStatus();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			status.exist = true;
			// Example: installed 5 with 6 required gives newest false, so isNewest returns false.
			status.newest = info.versionCode >= versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			status.exist = false;
		}
		return status;
	}

	/**
	 * 已安装且版本不低于versionCode时为true
	 */
	public boolean isNewest(String packageName, int versionCode) {
		AppStatus status = getAppStatus(packageName, versionCode);
		return status.isExist() && status.isNewest();
	}

	public static class AppStatus {
		private boolean exist;
		private boolean newest;

		public boolean isExist() {
			return exist;
		}

		public boolean isNewest() {
			return newest;
		}
	}
}
