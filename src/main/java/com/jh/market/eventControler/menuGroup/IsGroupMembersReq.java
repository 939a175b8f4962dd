/*
 * Request naming a squareId and userId for a membership check; plain accessors with no validation,
 * and both fields are null until set.
 */
package com.jh.market.eventControler.menuGroup;

/**
 * 查询用户是否在群中请求
 */
public class IsGroupMembersReq {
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
