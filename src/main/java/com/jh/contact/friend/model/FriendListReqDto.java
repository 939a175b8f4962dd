package com.jh.contact.friend.model;

import java.util.Date;

/**
 * 同步好友列表请求：time 之后变化的好友，每次最多 count 个
 */
public class FriendListReqDto {
	private String appId;
	private String userId;
	private int count;
	private Date time;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
