/*
 * Reads device facts through the Context given at construction: an id, the wifi mac, the network
 * type via NetUtils, and the screen size in pixels. Every call asks the system afresh; nothing is
 * cached between calls.
 */
package com.jh.common.hardware;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jh.utils.NetUtils;

/**
 * 设备信息：设备号、mac 地址、网络类型、屏幕尺寸
 */
public class HardwareInfo {
	private Context context;

	public HardwareInfo(Context context) {
		this.context = context;
	}

	/**
	 * 设备号；读不到（没有电话模块或无权读取）时取 ANDROID_ID
	 */
	public String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		try {
			if (tm != null) {
				// getDeviceId can throw SecurityException when the app may not read phone state.
				// The catch leaves deviceId null so the ANDROID_ID fallback below runs.
				deviceId = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// 新系统上普通应用不能读设备号
		}
		// Both a null and an empty id send the lookup to ANDROID_ID, so the telephony value is
		// used only when it has content.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * wifi 的 mac 地址，取不到时为 null
	 */
	public String getMacAddress() {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		// Null is returned both when there is no connection info and when the platform reports no
		// address.
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * 网络类型，见 NetUtils.getCurrentNetType
	 */
	public String getNetType() {
		return NetUtils.getCurrentNetType(context);
	}

	public int getScreenWidth() {
		// Taken from the current display metrics in pixels, so width and height follow the present
		// configuration, such as orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
