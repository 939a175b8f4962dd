package com.jh.contact.friend.model;

/**
 * 按账号搜索用户请求
 */
public class SearchContactReq {
	private String appId;
	private String account;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
