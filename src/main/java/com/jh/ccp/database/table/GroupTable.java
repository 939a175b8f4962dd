/*
 * Names the group_list table and its columns as string constants used when reading and writing
 * group rows.
 */
package com.jh.ccp.database.table;

public class GroupTable {
	public static final String TABLE = "group_list";
	public static final String GROUPID = "groupid";
	/**
	 * Several constants differ from their column strings, such as NAME for groupname, URL for
	 * photourl and TIME for createTime, so search by the string value.
	 */
	public static final String NAME = "groupname";
	public static final String MEMBERS = "members";
	public static final String URL = "photourl";
	public static final String COUNT = "count";
	public static final String INVALID = "invalid";
	public static final String OWNERID = "ownerid";
	public static final String MANAGERID = "managerid";
	public static final String MAXMEMBERS = "maxMembers";
	public static final String VISIBLE = "isNameVisible";
	public static final String OFTENUSE = "oftenUse";
	public static final String TIME = "createTime";
}
