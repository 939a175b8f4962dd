/*
 * Declares only the table name and column names of square_table as constants, keyed by user id and
 * by square id and app id.
 */
package com.jh.contact.model;

/**
 *  广场的数据库管理类
 * 
 */
public interface SquareTable {
	public static final String TABLE = "square_table";
	public static final String USER_ID = "user_id";
	public static final String SQUARE_NAME = "square_name";
	public static final String SQUARE_APPID = "square_appid";
	public static final String SQUARE_ID = "square_id";
	public static final String SQUARE_DES = "square_des";
	public static final String SQUARE_WEL = "square_wel";
	public static final String SQUARE_URL = "square_url";
}
