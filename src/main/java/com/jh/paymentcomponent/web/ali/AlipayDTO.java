/*
 * Read-only order data with getters only; price is kept as a String exactly as received, not as a
 * number.
 */
package com.jh.paymentcomponent.web.ali;

/**
 * 网页js传来的支付宝支付订单：订单号、商品名称、商品描述和金额（元）
 */
public class AlipayDTO {
	private String orderId;
	private String subject;
	private String body;
	private String price;

	public String getOrderId() {
		return orderId;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}
}
