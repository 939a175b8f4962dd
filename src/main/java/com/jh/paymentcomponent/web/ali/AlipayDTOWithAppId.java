/*
 * Adds one read-only appId string to the order fields of AlipayDTO.
 */
package com.jh.paymentcomponent.web.ali;

/**
 * 支付宝支付订单，另带商品所属店铺的应用
 */
public class AlipayDTOWithAppId extends AlipayDTO {
	private String appId;

	public String getAppId() {
		return appId;
	}
}
