/*
 * Request body carrying the application id whose menu buttons are fetched.
 */
package com.jh.pfc.bean;

/**
 * 取公众号菜单(GetListButton)的请求
 */
public class ReqButtonMenuListDTO {
	private String appid;

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
