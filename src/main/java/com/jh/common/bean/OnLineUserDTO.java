/*
 * Pair of a user id and a numeric status. There are no setters, so the constructor is the only
 * place they are set.
 */
package com.jh.common.bean;

/**
 * 一个用户的在线状态：[userid, status]。
 */
public class OnLineUserDTO {
	private String userid;
	private long status;

	public OnLineUserDTO(String userid, long status) {
		this.userid = userid;
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public long getStatus() {
		return status;
	}
}
