package com.jh.common.login;

/**
 * 通知推送重新登录的接口
 * 
 */
public interface ILogoutReAnonymousLogin {

	/**
	 * 退出登录后，通知推送重新登录
	 */
	public void logoutInitSocket();

}
