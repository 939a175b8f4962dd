/*
 * Keeps each sharing platform's id and key strings in one private SharedPreferences file under
 * caller-given keys; setShareAppId writes a value and getShareAppId reads it back.
 */
package com.jh.common.share.Control;

import android.content.Context;

/**
 * 保存各分享平台的appId/key（qqAppId、sinaWBAppId、wxAppId、yxAppId、rrAppId、rrApiKey、rrSecretKey）
 */
public class ShareAppIdController {
	private static final String NAME = "shareAppId";

	public static void setShareAppId(Context context, String key, String value) {
		// commit writes synchronously and returns only after the value is stored.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存时为空字符串
	 */
	public static String getShareAppId(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
