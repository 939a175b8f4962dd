/*
 * Request for one page of the user's published items. datetime is the paging point and count is
 * the page size. newold 1 asks for newer data, and any other value loads more.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 查询我发布的内容的请求参数：按发布时间分页 */
public class PublishReqDto {

	private String appId;
	private String userId;
	/** 应用类型（用户身份） */
	private int identity;
	private Date datetime;
	/** 1 新数据，其它为加载更多 */
	private int newold;
	private int count;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIdentity(int identity) {
		this.identity = identity;
	}

	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}

	public void setNewold(int newold) {
		this.newold = newold;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
