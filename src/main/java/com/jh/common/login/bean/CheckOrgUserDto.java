/*
 * Holds the organization and user IDs for a membership check; both are only written through
 * setters.
 */
package com.jh.common.login.bean;

/**
 * 查询用户是否是组织成员的请求
 */
public class CheckOrgUserDto {
	private String orgId;
	private String userId;

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
