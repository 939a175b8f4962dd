/*
 * Has only setters; values are set on it and never read back in this class.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 同步栏目新闻的请求参数：栏目、最新创建时间、最新修改时间、最多返回条数 */
public class GetModifyDto {

	private String partId;
	private Date createTime;
	private Date modifyTime;
	private int fetchCount;

	public void setPartId(String partId) {
		this.partId = partId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setFetchCount(int fetchCount) {
		this.fetchCount = fetchCount;
	}

}
