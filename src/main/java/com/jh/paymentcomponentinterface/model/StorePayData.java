/*
 * Holds the application id taken from order data sent by a web coin payment.
 */
package com.jh.paymentcomponentinterface.model;

/**
 * 网页金币支付传来的订单数据中所属的应用
 */
public class StorePayData {
	private String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
