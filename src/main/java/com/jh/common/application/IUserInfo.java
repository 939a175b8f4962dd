/*
 * Callback that receives the current user's id, name and photo; PublicApplication passes null for
 * the photo.
 */
package com.jh.common.application;

/**
 * 取得当前用户信息后的回调
 */
public interface IUserInfo {
	public void userInfo(String userId, String userName, String photo);
}
