package com.jh.ssquareinterfacecomponent.callback;

/**
 * 注入用户数据相关接口
 * 
 */
public interface IGetUserInfo
{
	/**
	 * 用户登录返回 userId
	 */
	String getUserName();

	/**
	 * 用户头像返回 imageId
	 * 
	 * @return
	 */
	String getUserIcon();

	/**
	 * 获取用户签名
	 * 
	 * @return
	 */
	String getSignName();

	/**
	 * 用户是否登录
	 * 
	 * @return
	 */
	boolean isLogin();

}
