/*
 * Wraps one private SharedPreferences file holding a page-invalid flag, a mall info string, and
 * the last location as JSON with its save time. A single instance is created on first use from the
 * application context. Every write commits synchronously before returning.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.location.LocationForWebDTO;

public class WebviewSharepreferencesUtil {
	private static final String LOCATION_INFO = "locationinfo";
	private static final String LOCATION_INFO_LASTTIME = "locationinfolasttime";
	private final String FILENAME = "jhwebviewSharedPreferences";
	private final String PAGEINVALID = "pageInvilid";
	private final String MALLINFO = "mallInfo";
	SharedPreferences sp;
	private static Object object = new Object();
	private static WebviewSharepreferencesUtil webviewSharepreferencesUtil;

	private WebviewSharepreferencesUtil(Context context) {
		sp = context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}

	public static WebviewSharepreferencesUtil getInstace() {
		// Creation is guarded by a static lock, so concurrent first calls build only one instance.
		synchronized (object) {
			if (null == webviewSharepreferencesUtil) {
				webviewSharepreferencesUtil = new WebviewSharepreferencesUtil(
						AppSystem.getInstance().getContext());
			}
			return webviewSharepreferencesUtil;
		}
	}

	public void setPageInvalid() {
		// Only ever sets the flag to true here; getPageInvalid returns false until this has run.
		sp.edit().putBoolean(PAGEINVALID, true).commit();
	}

	public boolean getPageInvalid() {
		return sp.getBoolean(PAGEINVALID, false);
	}

	public void setMallInfo(String mallInfo) {
		sp.edit().putString(MALLINFO, mallInfo).commit();
	}

	public String getMallInfo() {
		return sp.getString(MALLINFO, "");
	}

	public void saveLocationInfo(LocationForWebDTO locationForWebDTO) {
		SharedPreferences.Editor editor = sp
				.edit();
		// The JSON and its timestamp go into one editor and one commit, so they are updated
		// together.
		editor.putString(LOCATION_INFO, GsonUtil.format(locationForWebDTO));
		editor.putLong(LOCATION_INFO_LASTTIME, System.currentTimeMillis());
		editor.commit();
	}

	public LocationForWebDTO getLastLocationInfo() {
		String jsonStr = sp.getString(LOCATION_INFO, null);
		LocationForWebDTO locationForWebDTO = null;
		// Returns null when nothing has been saved, since the lookup default is null and isEmpty
		// catches it.
		if (!TextUtils.isEmpty(jsonStr)) {
			locationForWebDTO = GsonUtil
					.parseMessage(jsonStr, LocationForWebDTO.class);
		}
		return locationForWebDTO;
	}

	public long getLocationInfoLastTime() {
		// Milliseconds since the epoch from System.currentTimeMillis, or 0 if no location was ever
		// saved.
		return sp.getLong(LOCATION_INFO_LASTTIME, 0);
	}

}
