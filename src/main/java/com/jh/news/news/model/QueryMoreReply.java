/*
 * All values are fixed by the constructor; there are no getters or setters.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 评论回复分页请求：评论、时间点、条数、方向 */
public class QueryMoreReply {

	private String commentId;
	private Date datetime;
	private int fetchCount;
	private int newold;

	public QueryMoreReply(String commentId, Date datetime, int fetchCount, int newold) {
		this.commentId = commentId;
		this.datetime = datetime;
		this.fetchCount = fetchCount;
		this.newold = newold;
	}

}
