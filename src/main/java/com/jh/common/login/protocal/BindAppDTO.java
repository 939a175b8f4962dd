/*
 * Request body pairing an application ID with the user ID to bind; both fields are write-only
 * here.
 */
package com.jh.common.login.protocal;

/**
 * 绑定用户到应用的请求
 */
public class BindAppDTO {
	private String AppId;
	private String UserId;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}
}
