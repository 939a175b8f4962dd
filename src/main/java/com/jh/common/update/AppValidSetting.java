package com.jh.common.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用有效性设置：保存最近一次检查得到的应用是否有效；没有保存时视为无效
 */
public class AppValidSetting {
	private static final String NAME = "appValidSetting";
	private static final String VALID = "valid";

	private SharedPreferences sp;

	public AppValidSetting(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 是否保存过有效性设置
	 */
	public boolean hasValid() {
		return sp.contains(VALID);
	}

	/**
	 * 保存的有效性设置，没有保存时为无效
	 */
	public boolean isValid() {
		return sp.getBoolean(VALID, false);
	}
}
