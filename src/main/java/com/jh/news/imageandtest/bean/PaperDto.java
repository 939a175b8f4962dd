package com.jh.news.imageandtest.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取一级栏目的请求参数：版面(应用)id、用户所在群组、帐号类型。
 */
public class PaperDto implements Serializable {

	private String paperId;
	private List<String> groupIds;
	private int accountType;

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public List<String> getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(List<String> groupIds) {
		this.groupIds = groupIds;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

}
