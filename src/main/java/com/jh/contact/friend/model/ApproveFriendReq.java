package com.jh.contact.friend.model;

/**
 * 好友申请审批请求：state 为同意或拒绝
 */
public class ApproveFriendReq {
	private String appId;
	private String userId;
	private String firendId;
	private int state;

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
