/*
 * Another entry point for the network check, delegating to NetStatus.hasNet.
 */
package com.jh.net;

import android.content.Context;

/**
 * 网络工具
 */
public class NetworkUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		return NetStatus.hasNet(context);
	}
}
