/*
 * Request pairing the current user id with the org id read from assets. PersonalInfomationActivity
 * fills both through the setters before starting the task.
 */
package com.jh.news.usercenter.extensible.dto;

/**
 * 查询用户在组织中的员工信息的请求
 */
public class GetUserOrgInfoReqDTO {

	private String UserId;
	private String OrgId;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}
}
