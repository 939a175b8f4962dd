package com.jh.common.regisiter.callback;

/**
 * 注册、验证码等请求完成后的回调
 */
public interface resultCallBack<T> {
	/**
	 * 请求成功
	 */
	public void success(T result);

	/**
	 * 请求失败
	 */
	public void failed(String errMsg);

	/**
	 * 请求失败，带服务器返回的状态码
	 */
	public void failed(String errMsg, String statusCode);
}
