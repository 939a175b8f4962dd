package com.jh.common.login;

/**
 * 登录验证处理
 * 
 * 
 */
public interface IdealLogin {
	/**
	 * 走一次登录验证
	 */
	public void dealLogin();
}
