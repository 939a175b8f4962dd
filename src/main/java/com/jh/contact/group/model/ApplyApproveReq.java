package com.jh.contact.group.model;

/**
 * 群申请审批请求：type 为通知类型，id 为事件或群id，status 为同意(1)或拒绝(0)
 */
public class ApplyApproveReq {
	private int type;
	private String id;
	private int status;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
