/*
 * Read-only payment result with no setters; Code and Data default to 0 and Message to null until
 * filled, and it is Serializable so it can travel in an Intent or a Bundle.
 */
package com.jh.paymentcomponent.model;

import java.io.Serializable;

/**
 * 金币付款的结果：Code为0表示成功，Data为付款后的金币余额，Message为失败原因
 */
public class PayEndDTO implements Serializable {
	private int Code;
	private String Message;
	private long Data;

	public int getCode() {
		return Code;
	}

	public String getMessage() {
		return Message;
	}

	public long getData() {
		return Data;
	}
}
