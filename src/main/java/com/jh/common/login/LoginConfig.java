/*
 * Static login setting read through isBroadcastAfterLogin. It starts false, and this class has no
 * method that changes it.
 */
package com.jh.common.login;

/**
 * 登录的配置
 */
public class LoginConfig {
	/** 登录后是否发送广播 */
	private static boolean broadcastAfterLogin = false;

	public static boolean isBroadcastAfterLogin() {
		return broadcastAfterLogin;
	}
}
