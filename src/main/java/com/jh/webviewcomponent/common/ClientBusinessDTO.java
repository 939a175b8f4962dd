/*
 * Reply bean the client fills for the page; businessType is the same kind of sub-business number
 * that WVBusinessDTO carries in, and businessJson holds that sub-business's result as a JSON
 * string rather than a nested object.
 */
package com.jh.webviewcomponent.common;

/**
 * 客户端回给网页的结果：结果码、说明、子业务类型和结果json
 */
public class ClientBusinessDTO {
	private int code;
	private String message;
	private int businessType;
	private String businessJson;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public String getBusinessJson() {
		return businessJson;
	}

	public void setBusinessJson(String businessJson) {
		this.businessJson = businessJson;
	}
}
