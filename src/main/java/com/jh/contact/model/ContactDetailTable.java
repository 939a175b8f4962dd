/*
 * Holds the table name and column names of the contactdetail table as string constants. Each value
 * is the literal column identifier, so a changed value must still match the column in databases
 * that already exist.
 */
package com.jh.contact.model;

public class ContactDetailTable {
	public static final String TABLE = "contactdetail";

	/**
	 * _id is the row-id column name that Android's CursorAdapter expects.
	 */
	public final static String ID = "_id";
	public final static String FROM_ID = "from_id";
	public final static String TO_USER_ID = "to_user_id";
	public final static String USER_APP_ID = "user_app_id";
	public final static String CONTENT = "content";
	public final static String CHAT_DATE = "chat_date";
	public final static String LOGINED_USERID = "logined_userid";
	public final static String MESSAGE_TYPE = "message_type";
	/**
	 * The constant is named CHAT_MESSAGE, but the column it names is message.
	 */
	public final static String CHAT_MESSAGE = "message";
	public final static String SOUND_TIME = "sound_time";
	/**
	 * This is the only value written in camel case, localPath, unlike the snake_case names around
	 * it.
	 */
	public final static String LOCAL_PATH = "localPath";
	public final static String IMG = "img";
	public final static String STATUS = "status";// 是否上传成功
	public final static String TYPE = "type";// 是否包含名称or更新url
	public final static String MESSAGE_READ_STATUS = "read_status";// 信息显示状态
	public final static String UPLOAD_GUID = "upload_guid";
	public final static String USER_NAME = "user_name";// 信息发送者姓名
	public final static String HEAD_URL = "head_url";
	public final static String IS_COMMEG = "is_commeg"; // 信息来源
	public final static String ADURL = "ad_url"; // 点击广告时使用
	public final static String USER_STATUS = "user_status";
	public final static String IS_READ_FROM_NC = "is_read_nc";
	public final static String ISSHOW = "isshow";
	public final static String IS_READ = "is_read";
	public final static String MSGID = "msgid";
	public final static String ISOURSELF = "isourself";


}
