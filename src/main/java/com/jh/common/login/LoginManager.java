/*
 * Lazy singleton, created under the class lock. Its successNotify runs the post-login step of
 * fetching and saving the user's identity through LoginAPPTypeManager.
 */
package com.jh.common.login;

/**
 * 登录成功后的后续处理
 */
public class LoginManager {
	private static LoginManager instance;

	private LoginManager() {
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * 登录成功：与登录界面登录成功后一样，查询并保存该用户在应用中的身份
	 */
	public void successNotify() {
		LoginAPPTypeManager.getInstance().getUserIdentity(null);
	}
}
