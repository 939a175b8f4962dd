/*
 * Names the table userInfo_basic and its columns; FriendsInfoDBHelper builds the friend schema
 * from them, with userId and ownerId together as the primary key.
 */
package com.jh.contact.friend.db;

public class TableFriendsInfo {
	// 基本信息
	 public static final String TABLE_BASIC = "userInfo_basic";
	// 主键用户id
	public static final String USER_ID = "userId";
	// 拥有者id//当前登陆人id
	 public static final String OWNER_ID = "ownerId";
	// 头像
	 public static final String HEADER_ICON = "headerIcon";
	//用户名
	 public static final String USER_NAME = "userName";
	// 备注
	 public static final String REMARK = "remark";
	// 拼音
	 public static final String PINYIN = "pinYin";
	// 缩写
	 public static final String SORT_LETTERS = "sortLetters";
	// 是否已经添加了好友
	 public static final String USER_ISVALID = "isValid";
	// 添加好友时间
	 public static final String SUB_DATE = "subDate";
}
