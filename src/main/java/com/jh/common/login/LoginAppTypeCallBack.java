/*
 * Callback given the app type, group name and group id fetched during login.
 */
package com.jh.common.login;

public interface LoginAppTypeCallBack {
	/**
	 * 登录时获取应用类型成功失败都回调此接口
	 * @param apptype  应用类型
	 * @param companyName 应用组名
	 * @param companyId  应用组ID		
	 */
	public void apptype(int apptype,String companyName,String companyId);
}
