/*
 * String constants for the message table and its columns. DBHelper.createMessage builds its CREATE
 * TABLE from them, so renaming a constant renames that column in newly created databases.
 */
package com.jh.pfc.database.table;

/**消息表 
 */
public class MessageItemTable {
	
	public static final String TABLE = "message";

	public static final String MSG_ID = "msgId";

	public static final String PARENT_ID= "parentId";
	
	public static final String OWNER_ID = "ownerId";
	
	/**
	 * createtime and sendtime are declared INTEGER by DBHelper.createMessage.
	 */
	public static final String CREATE_TIME = "createtime";
	
	public static final String SEND_TIME = "sendtime";
	
	public static final String TITLE = "title";
	
	public static final String PICURL = "picUrl";
	
	public static final String DESCRIPTION = "description";
	
	public static final String CONTENT = "content";
	
	/**
	 * Named msgIndex because a bare index column would clash with the SQL keyword INDEX in the
	 * unquoted CREATE TABLE text.
	 */
	public static final String INDEX = "msgIndex";
	
	public static final String MSG_TYPE = "msgType";
	
	// 文件类型
	public static final String COLUMN_FILETYPE = "filetype";
	// 缩略图
	public static final String COLUMN_THUMBNAIL = "thumbnail";
	// 本地存储位置
	public static final String COLUMN_LOCALPATH = "localpath";
	// 总大小
	public static final String COLUMN_SIZE = "totalsize";
	// 音频或视频时长
	public static final String COLUMN_DURATION = "duration";
	// 是否已读的
	public static final String COLUMN_ISREAD = "isread";
	
	public static final String URL = "url";
}
