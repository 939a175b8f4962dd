package com.jh.contact.group.model;

/**
 * 群设置请求：type 为设置项（禁言、入群审核），status 为开关
 */
public class SetGroupGagReq {
	private String squareId;
	private int type;
	private int status;

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
