/*
 * Stores one integer in the private loadinghelper preferences. A read before any write returns
 * FIRST_INIT (4).
 */
package com.jh.news.start.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动引导的用户记录：4 表示第一次初始化（默认值），之后记为 5
 */
public class LoadingHelper {
	private static final String PREFERENCE = "loadinghelper";
	private static final String KEY = "userpreferences";
	private static final int FIRST_INIT = 4;

	public static int getUserPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return sp.getInt(KEY, FIRST_INIT);
	}

	public static void setUserPreferences(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// commit writes synchronously, so a read straight after this sees the new value.
		sp.edit().putInt(KEY, value).commit();
	}
}
