/*
 * Holds one appId string for a lookup by application id.
 */
package com.jh.template.net.dto;

/**
 * 按应用id查询的请求参数
 */
public class AppIdDto {

	private String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
