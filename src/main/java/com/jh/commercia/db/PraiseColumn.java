/*
 * Names the table and columns that PraiseDB uses in its CREATE TABLE statement, queries, deletes
 * and inserts.
 */
package com.jh.commercia.db;

public class PraiseColumn {

	/**
	 * 数据库表名
	 */
	public static final String TABLE_NAME = "praise";

	/**
	 * 保存时间
	 */
	public static final String TIME = "time";

	/**
	 * 新闻id
	 */
	public static final String NEWSID = "newsid";
	
	/**
	 * 用户id
	 */
	public static final String USERID = "userid";
	/**
	 * 版本id
	 */
	public static final String APPID = "appid";
	
	/**
	 * 点赞
	 */
	public static final String FLAG = "flag";

	
}
