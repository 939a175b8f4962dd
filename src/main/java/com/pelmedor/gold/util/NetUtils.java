/*
 * Static network helpers: one checks whether the active connection is up, and one downloads an
 * image over a plain HttpURLConnection and decodes it into a Bitmap.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络相关工具方法 */
public class NetUtils {

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo gives null, which counts as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 下载图片，地址为空时返回 null */
	public static Bitmap downloadFile(String url) throws IOException {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connect and read timeouts are both 10 seconds. A timeout or connection failure reaches
		// the caller as IOException.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			// decodeStream returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed and the connection released even when reading throws.
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
