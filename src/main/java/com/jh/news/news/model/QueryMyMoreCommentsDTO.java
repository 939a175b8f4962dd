/*
 * Every field is set once in the constructor and is never changed or read in this class.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 我的评论/收藏分页请求：应用、用户、时间点、条数、方向 */
public class QueryMyMoreCommentsDTO {

	private String appId;
	private String userId;
	private Date datetime;
	private int fetchCount;
	private int newold;

	public QueryMyMoreCommentsDTO(String appId, String userId, Date datetime, int fetchCount,
			int newold) {
		this.appId = appId;
		this.userId = userId;
		this.datetime = datetime;
		this.fetchCount = fetchCount;
		this.newold = newold;
	}

}
