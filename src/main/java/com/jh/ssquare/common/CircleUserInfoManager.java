/*
 * Caches a circle user's id, nickname and head photo both in memory and in a private preferences
 * file. The getters return them only while the cached id matches the logged-in user, and otherwise
 * fall back to the login service's own name and photo. Each save method updates both copies at
 * once. The getters reload from the file only when the in-memory id is empty, as in a fresh
 * process.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;

/**
 * 广场-圈详情
 * 获取圈子里对应的用户信息
 */
public class CircleUserInfoManager {
	private static CircleUserInfoManager manager = null;
	private final String CACHE_SP_FILENAME = "cache_circle_userInfo";
	private final String KEY_USERID = "key_userId";
	private final String KEY_USERNAME = "key_userName";
	private final String KEY_USERHEADPHOTO = "key_userHeaderPhoto";
	private SharedPreferences sp;
	private String curUserId;
	private String curUserName;
	private String curUserHeadPhoto;

	public static CircleUserInfoManager getInstance() {
		if (manager == null) {
			manager = new CircleUserInfoManager();
		}
		return manager;
	}

	/**
	 * The preferences file is opened once, here, through the application context held by
	 * AppSystem.
	 */
	private CircleUserInfoManager() {
		sp = AppSystem.getInstance().getContext()
				.getSharedPreferences(CACHE_SP_FILENAME, Context.MODE_PRIVATE);
	}

	/**
	 * 获取对应的用户昵称
	 * @return
	 */
	public String getCurUserName() {
		if(TextUtils.isEmpty(curUserId)) {
			getCacheFromSP();
		}
		// Three checks pick the cached name. For example, a cached id "u1", a current user "u1"
		// and a name "n1" give "n1". If the current user is "u2", or the cached name is empty, the
		// login service's name is returned instead.
		return !TextUtils.isEmpty(curUserId)
				&& ContextDTO.getCurrentUserId().equals(curUserId)
				&& !TextUtils.isEmpty(curUserName) ? curUserName
				: ILoginService.getIntance().getLoginUserName();
	}

	/**
	 * 获取对应的用户头像
	 * @return
	 */
	public String getCurUserHeader() {
		if(TextUtils.isEmpty(curUserId)) {
			getCacheFromSP();
		}
		return !TextUtils.isEmpty(curUserId)
				&& ContextDTO.getCurrentUserId().equals(curUserId)
				&& !TextUtils.isEmpty(curUserHeadPhoto) ? curUserHeadPhoto
				: ILoginService.getIntance().getPhoto();
	}

	/**
	 * 保存对应的用户id
	 * @param userId
	 */
	public void saveUserId(String userId) {
		curUserId = userId;
		saveCacheToSP(KEY_USERID, userId);
	}

	/**
	 * 保存对应的用户昵称
	 * @param userName
	 */
	public void saveUserName(String userName) {
		curUserName = userName;
		saveCacheToSP(KEY_USERNAME, userName);
	}

	/**
	 * 保存对应的用户头像
	 * @param userHeader
	 */
	public void saveUserHeader(String userHeader) {
		curUserHeadPhoto = userHeader;
		saveCacheToSP(KEY_USERHEADPHOTO, userHeader);
	}

	private void saveCacheToSP(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously, and each save call commits one key, so saving the id, name
		// and photo makes three separate writes.
		editor.commit();
	}

	private void getCacheFromSP() {
		// Missing keys load as empty strings, which the getters treat as absent, so they return
		// the login service's values.
		curUserId = sp.getString(KEY_USERID, "");
		curUserName = sp.getString(KEY_USERNAME, "");
		curUserHeadPhoto = sp.getString(KEY_USERHEADPHOTO, "");
	}
}
