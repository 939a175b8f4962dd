package com.jh.contact.group.model;

/**
 * 退出（群主为解散）群请求
 */
public class QuitGroupReq {
	private String squareId;
	private String userId;

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
