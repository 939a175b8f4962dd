package com.jh.news.limit.dto;

import java.util.List;

/**
 * 金币付费阅读的请求
 */
public class GoldPayData {
	private String newsId;
	private String appId;
	private String payorId;
	private String payees;
	private List<String> groupIds;
	private String goldPwd;

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPayorId(String payorId) {
		this.payorId = payorId;
	}

	public void setPayees(String payees) {
		this.payees = payees;
	}

	public void setGroupIds(List<String> groupIds) {
		this.groupIds = groupIds;
	}

	public void setGoldPwd(String goldPwd) {
		this.goldPwd = goldPwd;
	}
}
