/*
 * Answers whether the device has a connected active network, using the system ConnectivityManager;
 * isNetworkAvailable runs the same check.
 */
package com.jh.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStatus {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean hasNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service means no usable network.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return hasNet(context);
	}
}
