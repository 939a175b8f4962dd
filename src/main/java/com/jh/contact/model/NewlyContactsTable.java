/*
 * Holds the table name and column names of the newlycontacts table as string constants, along with
 * three integer type codes.
 */
package com.jh.contact.model;

public class NewlyContactsTable {

	/**
	 * The codes 0, 1 and 2 sit beside the column names, and nothing in this class ties them to a
	 * particular column.
	 */
	public final static int TYPE_CONTACT = 0;
	public final static int TYPE_APP_OWNER = 1;
	public final static int TYPE_AD = 2;

	public static final String TABLE = "newlycontacts";

	public final static String ID = "_id";
	public final static String TO_USER_ID = "to_user_id";
	public final static String FROM_ID = "from_id";
	public final static String USER_NAME = "user_name";// app owner 名称
	public final static String HEAD_URL = "head_url";// app HEAD_URL
	/**
	 * The constant is named MSG, but the column it names is msg_content.
	 */
	public final static String MSG = "msg_content";
	public final static String CHAT_DATE = "chat_date";
	public final static String TYPE = "type";
	public final static String LOGINED_USERID = "logined_userid";
	public final static String MSG_TYPE = "msg_type";
	public final static String SALUTATORY = "salutatory";
	public final static String SOUND = "sound";
	public final static String IMG = "img";
	public final static String ISREAD = "isread";// 是否已读（0为未读，1为已读）
	public final static String URL = "url";
	public static final String USER_APP_ID = "user_app_id";
	public final static String USER_STATUS = "user_status";
	public final static String MSG_ID = "msg_id";
	/**
	 * is_top, not_read_count and top_time use the same column names as in SceneTable.
	 */
	public final static String IS_TOP = "is_top";
	public final static String NOT_READ_COUNT = "not_read_count";
	public final static String TOP_TIME = "top_time";
}
