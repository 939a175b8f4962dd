/*
 * Request bean from the page; businessType picks the sub-business and businessJson stays an
 * unparsed string, whose contents classes such as AudioRecordWTCParam describe.
 */
package com.jh.webviewcomponent.common;

/**
 * 网页传给客户端的业务参数：子业务类型和该业务的json
 */
public class WVBusinessDTO {
	private int businessType;
	private String businessJson;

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
