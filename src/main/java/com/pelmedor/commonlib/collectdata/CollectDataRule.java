/*
 * Builds metadata for collected data. It produces a descriptor of platform version, device brand
 * and app version, and maps an app type code to the system code and server names in
 * CollectDataContacts. It also keeps one process-wide session id behind static accessors.
 */
package com.pelmedor.commonlib.collectdata;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class CollectDataRule {

	private static final String APPTYPE_CUSTOMIZED_NEWS = "1";// 定制化资讯APP

	/**
	 * Static, so one value is shared across the process; it stays null until setAppSessionId is
	 * called.
	 */
	private static String appSessionId;

	/**
	 * With Android release "9", brand "x" and version "1.2", this gives
	 * "plattype:Android9|equipment:x|appversion:1.2" before the GBK step.
	 */
	public static final String getCollectDescInfo(Context context) {
		String desc = "plattype:Android" + getPhoneAndroidVersion()
				+ "|equipment:" + getPhonebrand() + "|appversion:"
				+ getVersionName(context);
		return turnCodeToGBK(desc);
	}

	public static final String turnCodeToGBK(String desc) {
		try {
			if (desc == null) {
				return null;
			}
			// Encodes with the platform default charset, then decodes those bytes as GBK; ASCII
			// text comes back unchanged.
			return new String(desc.getBytes(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return desc;
		}
	}

	public static final String getSystemName(String appType) {
		// The input is trimmed, so " 1 " matches; null or empty input returns null.
		if (!TextUtils.isEmpty(appType) && appType.trim().equals(APPTYPE_CUSTOMIZED_NEWS))
			return CollectDataContacts.CUSTOMIZED_NEWS_ANDROID;
		return null;
	}

	public static final String getCollectServiceServer(String appType) {
		if (!TextUtils.isEmpty(appType) && appType.trim().equals(APPTYPE_CUSTOMIZED_NEWS))
			return CollectDataContacts.SERVICE_SERVER;
		return CollectDataContacts.SERVICE_SERVER;
	}
	
	public static final String getCollectTableServer(String appType) {
		if (!TextUtils.isEmpty(appType) && appType.trim().equals(APPTYPE_CUSTOMIZED_NEWS))
			return CollectDataContacts.TABLE_SERVER;
		return null;
	}

	private static String getPhonebrand() {
		return Build.BRAND;
	}

	private static String getPhoneAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	private static String getVersionName(Context context) {
		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo info = pManager.getPackageInfo(context.getPackageName(),
					0);
			String versionName = info.versionName;
			// Concatenating with "" turns a null versionName into the text "null" in the
			// descriptor.
			return versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppSessionId() {
		return appSessionId;
	}

	public static void setAppSessionId(String appSessionId) {
		CollectDataRule.appSessionId = appSessionId;
	}

}
