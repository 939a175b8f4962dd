package com.jh.news.company.bean;

/**
 * 查询用户是否为组织成员的请求
 */
public class CheckOrgUserReq {
	private String userId;
	private String orgId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
