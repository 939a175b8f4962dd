/*
 * Serializable online payment request: appId, payeeId and notifyUrl can be set in code, while
 * outTradeId and endClassName have getters only.
 */
package com.jh.paymentcomponentinterface.model;

import java.io.Serializable;

/**
 * 在线支付（支付宝网页、建行）请求：应用、收款人、外部订单号、支付结果通知地址，以及支付结束后打开的界面
 */
public class AlipayGuaranteeDTO implements Serializable {
	private String appId;
	private String payeeId;
	private String outTradeId;
	private String notifyUrl;
	/**
	 * Has no setter, so it stays null unless filled from outside.
	 */
	private String endClassName;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	public String getOutTradeId() {
		return outTradeId;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getEndClassName() {
		return endClassName;
	}
}
