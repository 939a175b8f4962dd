/*
 * Request body naming a square by app id and square id; both stay null until set.
 */
package com.jh.contact.domain;

/**
 * 查询广场主持人请求
 */
public class GetCompereInfosReq {
	private String appId;
	private String squareId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}
}
