/*
 * Mutable holder of three strings with getters and setters and no validation.
 */
package com.jh.paymentcomponentinterface.model;

/**
 * 服务器推送的订单消息：消息代码（BTP003为订单消息）、订单号和提示内容
 */
public class PayMessageDTO {
	private String Code;
	private String Id;
	private String Content;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
