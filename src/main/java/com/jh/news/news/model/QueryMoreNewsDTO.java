/*
 * All four values are fixed by the constructor; there are no getters or setters.
 */
package com.jh.news.news.model;

import java.util.Date;

/** 栏目新闻分页请求：栏目、时间点、条数、方向(1 更早，0 更新) */
public class QueryMoreNewsDTO {

	private String partId;
	private Date datetime;
	private int count;
	private int newold;

	public QueryMoreNewsDTO(String partId, Date datetime, int count, int newold) {
		this.partId = partId;
		this.datetime = datetime;
		this.count = count;
		this.newold = newold;
	}

}
