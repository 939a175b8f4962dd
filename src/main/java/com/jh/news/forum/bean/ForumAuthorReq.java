package com.jh.news.forum.bean;

import java.util.List;

/**
 * 按新闻ID批量查询作者信息和标签的请求
 */
public class ForumAuthorReq {
	private String appId;
	private List<String> newsIds;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNewsIds(List<String> newsIds) {
		this.newsIds = newsIds;
	}
}
