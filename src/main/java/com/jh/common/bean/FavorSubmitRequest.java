/*
 * Request that submits the interest ids a user chose for an app. The list is stored as given, and
 * nothing here checks it for null or duplicates.
 */
package com.jh.common.bean;

import java.util.List;

/**
 * 提交用户兴趣的请求。
 */
public class FavorSubmitRequest {
	private String UserId;
	// 选中的兴趣id
	private List<String> InterestIds;
	private String AppId;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public List<String> getInterestIds() {
		return InterestIds;
	}

	public void setInterestIds(List<String> interestIds) {
		this.InterestIds = interestIds;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}
}
