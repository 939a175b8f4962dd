/*
 * Table and column names for the extension rows, used by the CREATE statement and by every DAO
 * query.
 */
package com.jh.news.usercenter.extensible.db;

public class GetUserExpandInfoTable {
	public static final String TABLE = "expandinfo";
	public static final String USERID = "userid";
	public static final String APPID = "appid";
	public static final String USERNAME = "username";
	public static final String USERCODE = "usercode";
	public static final String USERVALUE = "uservalue";
}
