/*
 * Query for more replies under one comment. It carries a comment id, a reference time, a fetch
 * count and a newold value, exposed through plain accessors.
 */
package com.jh.commercia.bean;

import java.util.Date;

public class QueryMoreReply {
	/**
	 * <pre>
	 * 获取：commentId
	 * </pre>
	 * @return
	 */
	public String getCommentId() {
		return commentId;
	}
	/**
	 * 设置commentId
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	/**
	 * <pre>
	 * 获取：datetime
	 * </pre>
	 * @return
	 */
	public Date getDatetime() {
		return datetime;
	}
	/**
	 * 设置datetime
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	/**
	 * <pre>
	 * 获取：fetchCount
	 * </pre>
	 * @return
	 */
	public int getFetchCount() {
		return fetchCount;
	}
	/**
	 * 设置fetchCount
	 */
	public void setFetchCount(int fetchCount) {
		this.fetchCount = fetchCount;
	}
	/**
	 * <pre>
	 * 获取：newold
	 * </pre>
	 * @return
	 */
	public int getNewold() {
		return newold;
	}
	/**
	 * 设置newold
	 */
	public void setNewold(int newold) {
		this.newold = newold;
	}
	
	private String commentId;
	private Date datetime;
	private int fetchCount;
	
	private int newold;
	
	/**
	 * The only constructor, so no instance can exist without a comment id, time, fetch count and
	 * newold value. The datetime argument is stored as the same Date object, so later changes to
	 * it show through getDatetime.
	 */
	public QueryMoreReply(String commentId, Date datetime, int fetchCount, int newold) {
		super();
		this.commentId = commentId;
		this.datetime = datetime;
		this.fetchCount = fetchCount;
		this.newold = newold;
	}
	
}
