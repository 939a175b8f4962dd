/*
 * Declares the login-side contract of a component: registering an unread-message callback,
 * restoring the locally stored user, and logging in or out with a Context.
 */
package com.pelmedor.mvpPublicComponentInterface.interfaces;

import android.content.Context;

/**
 * 登陆相关操作接口
 */

public interface IOpenInterface {

	public static String IOpenInterface = "IOpenInterface";

	/**
	 * 设置未读消息获取接口
	 * */
	public void setMVPMessageNotify(IMVPMessageNotify iMVPMessageNotify);


	/**
	 * 获取本地的授权用户信息
	 * */
	public void initUserInfoFromLocal();

	/**
	 * 登录
	 * */
	public void onLogin(Context context);


	/**
	 * 登出
	 * */
	public void onLoginOut(Context context);
}
