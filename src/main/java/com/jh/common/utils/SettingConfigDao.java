/*
 * Stores the remember-password flag in the setting_config preferences via PreferencesWrapper;
 * getRememberPass reads it with true as default and saveLoginName writes it.
 */
package com.jh.common.utils;

import android.content.Context;

import com.jh.persistence.file.PreferencesWrapper;

/**
 * 登录设置：是否记住密码（默认记住）
 */
public class SettingConfigDao extends PreferencesWrapper {
	private static final String NAME = "setting_config";
	private static final String REMEMBER_PASS = "remember_pass";

	public SettingConfigDao(Context context) {
		super(NAME, context);
	}

	public boolean getRememberPass() {
		return getBoolean(REMEMBER_PASS, true);
	}

	public void saveLoginName(boolean remember) {
		saveBoolean(REMEMBER_PASS, remember);
	}
}
