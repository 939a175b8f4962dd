/*
 * Write-only request for resetting a password by phone with an auth code. The three values have
 * setters but no getters, so they are read only through the fields themselves.
 */
package com.jh.common.findpassword.bean;

/**
 * 手机号找回密码（重设密码）的请求
 */
public class PhoneFindPasswordReqestDTO {
	private String account;
	private String authCode;
	private String pwd;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
