/*
 * Request holder carrying a user id and a privilege code for a VIP privilege lookup, filled and
 * read through plain accessors.
 */
package com.jh.ccp.bean;

/**
 * 查询用户VIP特权的请求
 */
public class VIPUserLevelReq {
	private String userId;
	private String privilegeCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPrivilegeCode() {
		return privilegeCode;
	}

	public void setPrivilegeCode(String privilegeCode) {
		this.privilegeCode = privilegeCode;
	}
}
