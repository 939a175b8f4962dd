/*
 * Holds a single integer Code with only a getter; it is 0 when never assigned.
 */
package com.jh.paymentcomponent.model;

/**
 * 支付密码接口的返回码
 */
public class HasPwdDTO {
	private int Code;

	public int getCode() {
		return Code;
	}
}
