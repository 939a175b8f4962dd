/*
 * Static getters and setters over the usersetting preferences file; each call reopens the file
 * through getSp, and each write uses a synchronous commit. Image loading uses three separate keys
 * with distinct selected values, font uses a 1 to 3 scale, and the speech and message switches are
 * booleans. shouldSendNotification reads a different file instead.
 */
package com.jh.news.usercenter.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户设置（SharedPreferences "usersetting"）：阅读时加载图片的方式、正文字号、自动朗读、
 * 社交消息提醒、通知提醒
 */
public class UserSettingHelper {
	private static final String PREFERENCE = "usersetting";
	/** 总是加载图片：1 选中，0 未选 */
	private static final String KEY_LOAD_ALWAYS = "loadimage_always";
	/** 不加载图片：3 选中，0 未选 */
	private static final String KEY_LOAD_NO = "loadimage_no";
	/** 仅 WiFi 下加载图片：2 选中，0 未选 */
	private static final String KEY_LOAD_WIFI = "loadimage_onlywifi";
	/** 字号：1 小，2 中，3 大 */
	private static final String KEY_FONT = "font";
	private static final String KEY_AUTO_SPEECH = "autospeech";
	private static final String KEY_SOCIAL_MESSAGE = "socialmessage";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * The default passed in decides what a fresh install sees. For example, getFont returns 2 and
	 * every image key returns 0 until written.
	 */
	private static int getInt(Context context, String key, int def) {
		return getSp(context).getInt(key, def);
	}

	private static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	/**
	 * 0 means unselected. The selected value is 1 here, 3 for KEY_LOAD_NO and 2 for KEY_LOAD_WIFI,
	 * so each value identifies its own option.
	 */
	public static int getLoadImageType_always(Context context) {
		return getInt(context, KEY_LOAD_ALWAYS, 0);
	}

	public static int getLoadImageType_noAlways(Context context) {
		return getInt(context, KEY_LOAD_NO, 0);
	}

	public static int getLoadImageType_onlywifi(Context context) {
		return getInt(context, KEY_LOAD_WIFI, 0);
	}

	/**
	 * Each image setter writes only its own key. Clearing the other two, so that a single option
	 * stays selected, is left to the caller.
	 */
	public static void setLoadPicWhenReadNews_always(Context context, int value) {
		putInt(context, KEY_LOAD_ALWAYS, value);
	}

	public static void setLoadPicWhenReadNews_NoAlways(Context context, int value) {
		putInt(context, KEY_LOAD_NO, value);
	}

	public static void setLoadPicWhenReadNews_onlyWifi(Context context, int value) {
		putInt(context, KEY_LOAD_WIFI, value);
	}

	public static int getFont(Context context) {
		return getInt(context, KEY_FONT, 2);
	}

	public static void setFont(Context context, int font) {
		putInt(context, KEY_FONT, font);
	}

	public static boolean isAutoSpeech(Context context) {
		return getSp(context).getBoolean(KEY_AUTO_SPEECH, false);
	}

	public static void setAutoSpeech(Context context, boolean autoSpeech) {
		getSp(context).edit().putBoolean(KEY_AUTO_SPEECH, autoSpeech).commit();
	}

	public static boolean isSocialMessageEnable(Context context) {
		// Defaults to true, so social messages count as enabled until the key is stored as false.
		return getSp(context).getBoolean(KEY_SOCIAL_MESSAGE, true);
	}

	/**
	 * 是否可以发提醒通知：跟随通知设置里的推送开关（notifiOnOff / pushKey，默认开）
	 */
	public static boolean shouldSendNotification(Context context) {
		// Reads pushKey from the separate notifiOnOff file, defaulting to true. This class only
		// reads that switch and never writes it.
		return context.getSharedPreferences("notifiOnOff", Context.MODE_PRIVATE)
				.getBoolean("pushKey", true);
	}
}
