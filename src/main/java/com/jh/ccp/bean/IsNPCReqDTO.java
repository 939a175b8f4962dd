/*
 * Request body carrying an app id and a user id, with plain getters and setters.
 */
package com.jh.ccp.bean;

/**
 * 查询用户是否为该应用场景用户(ExistSceneUser)的请求
 */
public class IsNPCReqDTO {
	private String appId;
	private String userId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
