/*
 * Adds the typed picture captcha to the inherited phone number and code type.
 */
package com.jh.common.regisiter.bean;

/**
 * 获取短信验证码的账号信息，带图形验证码
 */
public class ChangeAccountAuthCodeWithPicDTO extends ChangeAccountAuthCodeDTO {
	/** 用户输入的图形验证码 */
	private String PicAuthCode;

	public void setPicAuthCode(String picAuthCode) {
		PicAuthCode = picAuthCode;
	}
}
