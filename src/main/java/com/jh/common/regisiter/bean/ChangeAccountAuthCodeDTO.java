/*
 * Phone number and code type for a verification-code request; SecurityCodeReqestDTO wraps it, and
 * subclasses add the picture captcha.
 */
package com.jh.common.regisiter.bean;

/**
 * 获取短信验证码的账号信息
 */
public class ChangeAccountAuthCodeDTO {
	/** 要获取验证码的手机号 */
	private String NewAccount;
	/** 验证码类型：0 注册，1 找回密码 */
	private int GenAuthCodeType;

	public void setNewAccount(String newAccount) {
		NewAccount = newAccount;
	}

	public void setGenAuthCodeType(int genAuthCodeType) {
		GenAuthCodeType = genAuthCodeType;
	}
}
