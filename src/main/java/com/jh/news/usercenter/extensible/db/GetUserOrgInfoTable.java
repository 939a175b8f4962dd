package com.jh.news.usercenter.extensible.db;

/**
 * Table and column names for the organisation contact rows. GetUserExpandInfoDB builds the table
 * from them, and GetUserOrgInfoDao filters on APPID, USERID and ORGID.
 */
public class GetUserOrgInfoTable {
	public static final String TABLE = "orginfo";
	public static final String USERID = "userid";
	public static final String APPID = "appid";
	public static final String ORGID = "orgid";
	public static final String EMPLOYEE_ID = "employeeId";
	public static final String USERCOMPANYPHONE = "usercompanyPhone";
	public static final String USERTELPHONE = "usertelphone";
	public static final String USEREMAIL = "useremail";
	public static final String USERSIGNATURE = "usersignature";
}
