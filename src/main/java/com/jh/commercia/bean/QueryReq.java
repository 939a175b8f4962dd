/*
 * Extends the news QueryReq with a userId field and its getter and setter.
 */
package com.jh.commercia.bean;

/**
 * 按新闻查询/取消赞的请求：应用ID、新闻ID及用户ID
 */
public class QueryReq extends com.jh.news.com.model.QueryReq {
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
