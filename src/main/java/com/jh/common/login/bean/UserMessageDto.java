/*
 * Exposes the account, password, message and registered flag through getters only; nothing in this
 * class writes the fields.
 */
package com.jh.common.login.bean;

/**
 * 注册、找回密码后服务器推送的用户消息
 */
public class UserMessageDto {
	private String Account;
	private String Pwd;
	private String Message;
	/** "1" 表示账号已注册过 */
	private String IsRegistered;

	public String getAccount() {
		return Account;
	}

	public String getPwd() {
		return Pwd;
	}

	public String getMessage() {
		return Message;
	}

	public String getIsRegistered() {
		return IsRegistered;
	}
}
