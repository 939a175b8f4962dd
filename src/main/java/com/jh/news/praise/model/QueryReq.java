/*
 * Request body naming the app, the news item and the user. It has only setters, so nothing here
 * reads the values back.
 */
package com.jh.news.praise.model;

/**
 * 点赞查询、取消点赞的请求
 */
public class QueryReq {
	private String appId;
	private String newsId;
	private String userId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
