/*
 * Declares only constants for the contact_scene table. A class that implements this interface can
 * use the names without qualifying them.
 */
package com.jh.contact.model;

/**
 * 扫描进入的数据库管理类
 * 
 */
public interface SceneTable {
	public static final String TABLE = "contact_scene";
	public static final String SCENE_NAME = "scene_name";
	public static final String SCENE_APP_ID = "scene_app_id";
	public static final String ISREAD = "isread";// 是否已读（0为未读，1为已读）
	public static final String IS_TOP = "is_top";//是否置顶
	public static final String NOT_READ_COUNT = "not_read_count";//未读消息
	public static final String TOP_TIME = "top_time";//置顶时间
	public static final String ISDELETED = "isdeleted";//是否被删除
	public static final String SUCCESS_GET_HEAD_URL = "success_get_head_url";
}
