/*
 * Persists small per-user settings in SharedPreferences: a file named by ownerid holds the audio
 * mode, the cached menu button text and its time, while a separate "theme" file holds the app
 * theme id. The singleton has no state of its own; every read opens the preferences again, and
 * every write commits synchronously.
 */
package com.jh.pfc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

public class StoreUtils {
	private StoreUtils() {

	}

	private static StoreUtils instance = new StoreUtils();

	public static StoreUtils getInstance() {
		return instance;
	}

	private static final String AUDIO_MODE = "audioMode";

	public void setAudioMode(Context mContext, String ownerid,
			boolean isIncall) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(AUDIO_MODE, isIncall);
		edit.commit();
	}

	public boolean getAudioMode(Context mContext, String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getBoolean(AUDIO_MODE, false);
	}

	public String getMenuButton(Context mContext, String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getString("menu_button", "");
	}

	public void setMenuButton(Context mContext, String ownerid, String value) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("menu_button", value);
		edit.commit();
	}

	public long getMenuButtonTime(Context mContext, String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Stored under the key "menu_button_tiem", which the getter and setter must spell the same
		// way; it defaults to 0.
		return sp.getLong("menu_button_tiem", 0);
	}

	public void setMenuButtonTime(Context mContext, String ownerid, long value) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putLong("menu_button_tiem", value);
		edit.commit();
	}

	/**
	 * 设置应用主题
	 */
	public void setTheme(Context mContext, int themeId) {
		SharedPreferences sp = mContext.getSharedPreferences("theme",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("appTheme", themeId);
		edit.commit();
	}

	/**
	 * 获取当前应用主题 ;如果没有设置，则返回默认值
	 * 
	 * @param mContext
	 * @return
	 */
	public int getTeme(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("theme",
				Context.MODE_PRIVATE);
		// The default is evaluated before getInt runs, so the asset is read and parsed on every
		// call, even when a theme is stored; a non-numeric defaultThemeId throws
		// NumberFormatException.
		int themeId = sp.getInt(
				"appTheme",
				Integer.parseInt(AppSystem.getInstance().readXMLFromAssets(
						"appId.xml", "defaultThemeId")));
		return themeId;
	}

}
