/*
 * An abstract class with no members other than constants for the contacts table name and its
 * columns. It is never meant to be instantiated.
 */
package com.jh.contact.model;

public abstract class ContactTable {
	public static final String TABLE = "contacts";

	/**
	 * Names such as from_id, user_name and logined_userid recur in the other table classes as
	 * separate constants.
	 */
	public static final String ID = "_id";
	public static final String FROM_ID = "from_id";
	public static final String USER_NAME = "user_name";// app owner 名称
	public static final String HEAD_URL = "head_url";// app HEAD_URL
	public static final String LOCATION = "location";
	public static final String USER_ACCOUNT = "user_account";
	public static final String LOGINED_USERID = "logined_userid";
	public static final String USER_APP_ID = "user_app_id";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public final static String IS_NORMAL = "is_normal";
	public static final String DISTANCE = "distance";
	public static final String SEX = "sex";
	
}
