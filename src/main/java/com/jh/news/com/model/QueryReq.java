/*
 * Request bean pairing an app id with a news or gallery id, each read and written through its own
 * getter and setter.
 */
package com.jh.news.com.model;

public class QueryReq {
	private String appId; // string N 应用ID
	private String newsId; // string Y 新闻或图集ID

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

}
