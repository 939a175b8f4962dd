package com.jh.news.imageandtest.bean;

/**
 * 请求参数：应用id。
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
