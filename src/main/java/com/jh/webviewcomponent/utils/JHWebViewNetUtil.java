/*
 * Maps the active network to one of three int codes for the page: none, wifi, or any other
 * connected network.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网页取网络状态用
 */
public class JHWebViewNetUtil {

	public static final int NETTYPE_NONE = 0;// 无网络
	public static final int NETTYPE_WIFI = 1;// WIFI
	public static final int NETTYPE_MOBILE = 2;// 移动网络

	public static int getNetWorkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network, or one that exists but is not yet connected all
		// give NETTYPE_NONE.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETTYPE_WIFI;
		}
		// Every connected type other than wifi, such as ethernet, is reported as mobile.
		return NETTYPE_MOBILE;
	}
}
