package com.jh.common.login;

/**
 * 登录成功后的回调
 */
public interface ILoginSuccess {
	/**
	 * 登录成功
	 */
	public void success();
}
