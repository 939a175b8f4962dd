package com.jh.contact.util;

import com.jh.common.app.application.AppSystem;

/**
 * STORAGE_PATH is computed once when this interface is loaded, so AppSystem must be ready before
 * any constant is read.
 */
public interface Constants {
	
	//储存相关
	
	public static final String STORAGE_PATH = AppSystem.getInstance().getAppDirPath();
	/** 缓存根目录 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";

	/** 图片缓存目录 */
	public static final String STORAGE_PATH_CACHE_IMAGE = STORAGE_PATH_CACHE + "Image/";

	/** 图片缓存目录 */
	public static final String STORAGE_PATH_CACHE_PHOTO_IMAGE = STORAGE_PATH_CACHE + "PhotoImage/";

	
	//1 :Android
	public static final String CLIENT_ANDROID = "1";
	
	/**
	 * List-update codes 0 to 2 must stay distinct from one another.
	 */
	public static final int NO_UPDATE = 1;
	
	public static final int UPDATE_LIST = 0;

	public static final int REFRESH_LIST = 2;
	
	//0 reply to customer service
	public static final int REPLY_SERVICE = 1;
	
	/**
	 * REPLY_CUSTUMER is 0 and REPLY_SERVICE is 1. REPLY_AD and REPLY_OTHER reuse 1 and 0, so
	 * compare these only within their own field.
	 */
	public static final int REPLY_CUSTUMER = 0;
	
	//普通员工对广告的回复是不需要区分的
	public static final int REPLY_AD = 1;
	
	public static final int REPLY_OTHER  = 0;//初始值
	
	/** system场景消息fromType */
	public final static int FROMTYPE_OTHER = 0;//初始值
	
	/** 推送信息场景消息fromType */
	public final static int FROMTYPE_NOTIFY = 1;
	
	//cs send message
	public static final int MES_TEXT = 0;
	
	/**
	 * The MES_ values mix separate fields that reuse numbers. Content kind: TEXT 0, AUDIO 1, IMAGE
	 * 2, LINK 5, PICTXT 7, DRAFT 8. Send status: LOADING 0, SUCCESS 1, FAIL 2. Read flags: RECIVE
	 * 0, UNREAD 1. Compare a value only against its own group.
	 */
	public static final int MES_LOADING = 0;
	
	public static final int MES_SUCCESS = 1;
	
	public static final int MES_AUDIO = 1;
	
	public static final int MES_UNREAD = 1;
	
	public static final int MES_FAIL = 2;
	
	public static final int MES_RECIVE = 0;
	
	public static final int MES_IMAGE = 2;
	
	//HYBRID
	public static final int MES_PICTXT = 7;
	/**
	 * 草稿
	 */
	public static final int MES_DRAFT = 8;
	public static final int MES_LINK = 5;
	
	//0 no star mark
	public static final int STAR_MARK = 1;
	
	//1：客户关注微信公众号和普通微信公众号
	public static final int IU_CUSTOMER_NPC = 2;
	//2:非关注用户，只转发广告，没绑定C平台微信
	public static final int IU_VISITOR = 4;
	//3:公众号转发用户，只有C平台微信绑定关系
	public static final int IU_LOGIN_VISITOR = 3;
	//4:直接对话用户，完全未关注
	public static final int IU_USER = 1;
	
	
	/**
	 * Chat kind: group 0, single 1.
	 */
	public static final int CHAT_GROUP = 0;
	
	public static final int CHAT_SINGLE = 1;
	
	//user already exist 
	public static final int USER_EXIST = 11;
		
	//user not exist
	public static final int USER_NOT_EXIST = -11;
		
	//invalid
	public static final int MES_INVALID = -10;
	
	/*action broadcast 
	 */
	public static final String CONTACT_BROADCAST_ACTION = "com.jh.CONTACT_BROADCAST_ACTION";
	
	/**
	 * These action strings must match the filters of the receivers that listen for them.
	 */
	public static final String NOTIFY_CLICK_BROADCAST = "com.jh.NOTIFY_CLICK_BROADCAST";
	
	//search history list
	public static final String CLEAR_DB = "clear_db";
	
	/**pass the result*/
	public static final String RESULT = "result";
	
	//ordinary voice visible status
	public static final int VISIBLE_FRIEND =  0;
	
	/**
	 * Visibility levels: friends 0, self 1, all 2.
	 */
	public static final int VISIBLE_SELF =  1;
	//public accouont voice visible status
	public static final int VISIBLE_ALL =   2;
	
	/**
	 * Key strings are matched exactly; changing one breaks any lookup made under the old value.
	 */
	public static final String COMPERE = "compere";
	
	public static final String COMPERE_LIST = "compere_list";
	
	/** 是否是通过导航条菜单的合作传播主持人  is_from_menu_compere */
	public static final String IS_FROM_MENU_COMPERE = "is_from_menu_compere";
	
	/** if system message or notification 
	 */
	public static final String IS_SPECIAL_APP_SQUARE = "isSpecialAppSquare";
	
	//system voice start index
	public static final String SCENE_INDEX = "scene_index";
	
	/**本地联系人和技能跳转用*/
	public static final String HOME_TAB_INDEX = "home_tab_index";
	
	/**本地联系人和技能跳转用*/
	public static final String SUB_ID = "subId";
	
	//system voice name
	public static final String SCENE_NAME = "scene_name";
	
	public static final String SCENE_TYPE = "scene_type";
	
	public final static String SCENE_LIST_XML = "contactScene.xml";
	
	public static final String SCENE_LIST = "scene_list";
	
	/**ContactSceneConfigBean*/
	public static final String CONTACT_DTO = "ContactDTO";
	
	public static final String USERDETAIL_DTO = "userDetailDto";
	
	public static final String CONTACT_BUSINESS_CS = "contact_business_cs";
	
	/**JHContactSceneConfigBean*/
	public static final String CONTACT_DETAILS_BEAN = "contact_details_bean";
	
	/** 根据ContactDTO，技能id。 获取联系人详情 contact_details*/
	public static final String CONTACT_DETAILS = "contact_details";
	
	/** 根据ContactDTO，技能id。 获取联系人详情 Id*/
	public static final String CONTACT_DETAILS_ID = "contact_details_id";
	
	/** 根据ContactDTO，技能id。 获取联系人详情 card*/
	public static final String CONTACT_DETAILS_CARD = "contact_details_card";
	
	/** SCENE_XML node name*/
	public final static String SCENE_LIST_NODE_NAME = "note";
	
	//unread num of public account that can not be counted
	public static final String NO_CS_MSG = "no_cs_msg";
	
	/** !!!!!!!!!!!! 本地创建消息场景，不计算未读消息*/
	public static final String NO_SERVICE_MSG = "no_service_msg";
	
	//unreadnum of advertise that can not be counted
	public static final String NO_AD_MSG = "no_ad_msg";
	
	//unreadnum of public advertise that can not be counted
	public static final String NO_AD_CS_MSG = "no_ad_cs_msg";
	
	//platform current user status in session mangment
	/** 平台自动登陆判断用  */
	public static final String USER_STATUS = "user_status";
	/** 区分对方是离线消息，则需要自动登录平台  */
	public static final String TO_USER_STATUS = "to_user_status";
	
	/**
	 * Compared as a string, not a number.
	 */
	public static final String USER_STATUS_ONLINE = "1";
	
	//public account news history message'summary
	public static final String NEWS_SUMMARY = "news_summary"; 
	
	/**科技头条*/
	public static final String SPECIAL_SYS_MSG_NEWS = "news"; 
	
	public static final String WELCOME_STRING = "welcome_string";

	/**
	 * Companion key stored next to WELCOME_STRING.
	 */
	public static final String WELCOME_STRING_SENDTIME = "welcome_string_sendtime";
	

	/** 左侧字母 常量*/
	public static final String CONTACT_SORT_LETTER = "☆";
	
	/** 应用标识  app_id */
	public static final String APP_ID = "app_id";
	
	/** 清除多媒体资源 release media*/
	public static final String RELEASE_MEDIA = "release_media";
	
	/** 开始抢红包 start_red_packet*/
	public static final String START_RED_PACKET = "start_red_packet";
	
	/** 开始下载多媒体 start_media*/
	public static final String START_MEDIA = "start_media";
	
	/** 标识是自己发送的联系人详情卡片 contact_myself_send*/
	public static final String CONTACT_MYSELF_SEND = "contact_myself_send";
	
	//"contact", "sys", "service", "service_zhushou"
	
	public static final String SCENE_TYPE_SYS = "system_msg";
	
	/**
	 * Scene types are compared as exact strings.
	 */
	public static final String SCENE_TYPE_CONTACT = "1920af7d-2aae-416c-a5e7-bcd108f91455";
	
	public static final String SCENE_TYPE_SERVICE_ZHUSHOU = "8239b3e5-1875-e97d-718e-f148cb510b58";
	
	/**
	 * Built by prefixing "service" to the assistant id, so it differs from
	 * SCENE_TYPE_SERVICE_ZHUSHOU and follows any change to it.
	 */
	public static final String SCENE_TYPE_SERVICE = "service" + SCENE_TYPE_SERVICE_ZHUSHOU;
	/**好友圈 给联系人推送通知消息*/
	public static final String SCENE_TYPE_FRIEND_NOTICE_MESSAGE = "friend_notice_message";
	/**组群  圈子转发消息*/
	public static final String SCENE_TYPE_GROUP_NOTICE_MESSAGE = "group_notice_message";
	
	/**用户自建的群组，和系统  的组群不一样*/
	public static final String SCENE_TYPE_GROUP_SELF_BUILD_MESSAGE = "group_self_build_message";
	
	/**广告场景*/
	public static final String SCENE_TYPE_AD = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
	
	/** 访客场景*/
	public static final String SCENE_TYPE_VISITOR = "06280482-6e76-4de1-8dc9-8db3f91f55ac";
	
	//跳转到圈子详情  squareid
	public static final String SQUARE_ID = "squareid";
	
	/** 标识从推送信息跳转到的 组群*/
	public static final String NOTIFY_FROM_GROUPLIST = "notify_from_grouplist";
	
	
	
	public static final String HID_FACERELATIVEVIEW = "hid_facerelativeview";
	
	//是否拥有已经显示的头像，用于刷新列表的方法
	public static final String SCENE_HAS_GET_HEAD = "scene_has_get_head";
	
	public static final String FROMTYPE = "fromType";
	
	/** 进入我的收藏界面时标识，点击头像不可跳转到通讯录模块  FROM_NOTICE*/
	public static final String FROM_NOTICE = "from_notice";
	
	public static final String ISREAD = "isread";
		
	public static final String PRODUCT_INFO = "product_info";
	
	public static final String APPID_XML = "appId.xml";
	
	
}
