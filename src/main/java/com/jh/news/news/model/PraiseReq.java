/*
 * Request values go in through setters and nothing here reads them back. An accountType that is
 * never set stays 0, which is the anonymous value.
 */
package com.jh.news.news.model;

/** 赞/踩的请求参数 */
public class PraiseReq {

	private String appId;
	private String newsId;
	private String userId;
	private String senderName;
	/** 帐号类型(1 系统用户，0 匿名用户) */
	private int accountType;
	/** 操作类型（赞或踩） */
	private int type;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setType(int type) {
		this.type = type;
	}

}
