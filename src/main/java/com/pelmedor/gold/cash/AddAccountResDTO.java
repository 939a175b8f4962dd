/*
 * Response bean for binding an account, with an integer result code and a string payload.
 */
package com.pelmedor.gold.cash;

/**
 * 绑定提现账号的返回，Data 为新账号id
 */
public class AddAccountResDTO {
	private int Code;
	private String Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
