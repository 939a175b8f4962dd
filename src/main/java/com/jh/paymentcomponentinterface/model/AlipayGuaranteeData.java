/*
 * Read-only reply of two strings that stay null until filled, so check Data before using it.
 */
package com.jh.paymentcomponentinterface.model;

import java.io.Serializable;

/**
 * 在线支付请求的返回：Data为支付页面地址，为空时Message为原因
 */
public class AlipayGuaranteeData implements Serializable {
	private String Message;
	private String Data;

	public String getMessage() {
		return Message;
	}

	public String getData() {
		return Data;
	}
}
