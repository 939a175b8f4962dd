package com.jh.contact.friend.model;

/**
 * 查询用户详细资料请求
 */
public class QueryContactUserInfoReq {
	private String appId;
	private String userId;
	// 被查看用户的id（userId为查看者）
	private String visitorId;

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

	public String getVisitorId() {
		return visitorId;
	}

	public void setVisitorId(String visitorId) {
		this.visitorId = visitorId;
	}
}
