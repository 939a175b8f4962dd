/*
 * Adds a read-only storeAppId to the request fields of AlipayGuaranteeDTO.
 */
package com.jh.paymentcomponentinterface.model;

/**
 * 网页js传来的在线支付请求，另带商品所属店铺的应用
 */
public class AlipayGuaranteeWebDTO extends AlipayGuaranteeDTO {
	private String storeAppId;

	public String getStoreAppId() {
		return storeAppId;
	}
}
