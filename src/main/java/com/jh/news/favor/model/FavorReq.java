package com.jh.news.favor.model;

/**
 * 收藏、取消收藏的请求
 */
public class FavorReq {
	private String appId;
	private String newsId;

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
