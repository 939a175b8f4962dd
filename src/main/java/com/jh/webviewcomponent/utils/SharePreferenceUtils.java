/*
 * Keeps a single integer request code in a preference store named webview, through one lazily
 * created shared instance.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;

import com.jh.persistence.file.PreferencesWrapper;

public class SharePreferenceUtils extends PreferencesWrapper {

	private static final String webview = "webview";
	private String requstCode = "requstCode";
	private static SharePreferenceUtils mInstance;

	protected SharePreferenceUtils(String storeName, Context cxt) {
		super(storeName, cxt);
	}

	public static SharePreferenceUtils getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SharePreferenceUtils(webview, context);
		}

		return mInstance;
	}

	public void logoutClear() {
		// Writing -1 matches the getRequstCode default, so after logout the code reads the same as
		// one that was never saved.
		saveRequstCode(-1);
	}

	public void saveRequstCode(int code) {
		saveInt(this.requstCode, code);
	}

	public int getRequstCode() {
		return getInt(this.requstCode, -1);
	}
}
