/*
 * Names the message_summary table and its columns as string constants. The strings ownerid,
 * chatid, fromid, chattype, filetype, content and date match those in ChatContentTable.
 */
package com.jh.ccp.database.table;

public class SummaryTable {
	public static final String TABLE = "message_summary";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_OWNERID = "ownerid";
	public static final String COLUMN_CHATID = "chatid";
	public static final String COLUMN_FROMID = "fromid";
	public static final String COLUMN_CHATTYPE = "chattype";
	public static final String COLUMN_COUNT = "count";
	public static final String COLUMN_STATE = "state";//是否发送成功
	public static final String COLUMN_FILETYPE = "filetype";
	public static final String COLUMN_CONTENT = "content";
	public static final String COLUMN_DATE = "date";
	/**
	 * The TOP constants map to the istop and toptime columns.
	 */
	public static final String COLUMN_TOP = "istop";
	public static final String COLUMN_TOPTIME = "toptime";
	public static final String COLUMN_SCENETYPE = "sceneType";
	public static final String COLUMN_CHATTITLE = "chatTitle";
	public static final String COLUMN_READ = "isRead";//0:未读\未提醒  10:已读\未提醒    20:未读\提醒过	30：已读\提醒过  40：无须处理
}
