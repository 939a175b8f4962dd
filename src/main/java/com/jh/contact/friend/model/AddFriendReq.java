package com.jh.contact.friend.model;

/**
 * 加好友请求
 */
public class AddFriendReq {
	private String appId;
	private String userId;
	// 对方用户id
	private String firendId;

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

	public String getFirendId() {
		return firendId;
	}

	public void setFirendId(String firendId) {
		this.firendId = firendId;
	}
}
