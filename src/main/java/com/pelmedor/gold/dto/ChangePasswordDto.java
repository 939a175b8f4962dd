/*
 * The result returned by ChangePassword. Code selects the outcome and Message carries its text.
 */
package com.pelmedor.gold.dto;

/**
 * 修改交易密码的返回，Code 0 成功，-2 原密码错误
 */
public class ChangePasswordDto {
	private int Code;
	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
