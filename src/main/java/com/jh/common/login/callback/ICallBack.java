package com.jh.common.login.callback;

/**
 * 
 * <br>
 * 类描述:注册接口请求完成回调接口<br>
 * 功能详细描述:
 */
public interface ICallBack<T> {
	/**
	 * 请求成功回调方法
	 * 
	 * @param on
	 */
	public void success(boolean on);

	/**
	 * 请求失败回调
	 * 
	 * @param error
	 */
	public void fail(String error);
}
