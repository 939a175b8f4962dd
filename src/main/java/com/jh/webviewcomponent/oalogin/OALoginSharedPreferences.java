/*
 * Persists the OA login URL, user name, password and two flags in the app-private preferences file
 * cache_circle_userInfo, which OALoginControl writes and reads.
 */
package com.jh.webviewcomponent.oalogin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jh.common.app.application.AppSystem;

public class OALoginSharedPreferences
{
	private final String key_oaUrl = "OA_SP_URL";
	private final String key_oaUserName = "OA_SP_USERNAME";
	private final String key_oaUserPassword = "OA_SP_PASSWORD";
	private final String key_oaIsSavePass = "OA_SP_ISSAVEPASS";
	private final String key_oaIsAutoLogin = "OA_SP_ISAUTOLOGIN";

	private final String CACHE_SP_FILENAME = "cache_circle_userInfo";

	/**
	 * Opened when the object is built, so AppSystem must already hold a context by then.
	 */
	private SharedPreferences sp = AppSystem.getInstance().getContext()
			.getSharedPreferences(CACHE_SP_FILENAME, Activity.MODE_PRIVATE);

	public void saveOAUrl(String OAUrl)
	{
		saveCacheToSP(key_oaUrl, OAUrl);
	}

	public String getOAUrl()
	{
		// Unset strings read as null and unset flags as false.
		return sp.getString(key_oaUrl, null);
	}

	public void saveOAUserName(String OAUserName)
	{
		saveCacheToSP(key_oaUserName, OAUserName);
	}
	public String getOAUserName()
	{
		return sp.getString(key_oaUserName, null);
	}
	public void saveOAPassword(String OAPassword)
	{
		saveCacheToSP(key_oaUserPassword, OAPassword);
	}
	public String getOAPassword()
	{
		return sp.getString(key_oaUserPassword, null);
	}
	public void saveIsOASavePass(boolean isOASavePass)
	{
		Editor edit = sp.edit();
		edit.putBoolean(key_oaIsSavePass, isOASavePass);
		// commit writes to disk on the calling thread before it returns.
		edit.commit();
	}
	public boolean isOASavePass()
	{
		return sp.getBoolean(key_oaIsSavePass, false);
	}
	public void saveISOAAutoLogin(boolean isOAAutoLogin)
	{
		Editor edit = sp.edit();
		edit.putBoolean(key_oaIsAutoLogin, isOAAutoLogin);
		edit.commit();
	}
	public boolean iSOAAutoLogin()
	{
		return sp.getBoolean(key_oaIsAutoLogin, false);
	}
	private void saveCacheToSP(String keyid, String key)
	{
		Editor edit = sp.edit();
		edit.putString(keyid, key);
		edit.commit();
	}
}
