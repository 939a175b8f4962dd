package com.jh.contact.group.model;

/**
 * 查询用户所在群列表请求
 */
public class QueryUserGroupListReq {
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
