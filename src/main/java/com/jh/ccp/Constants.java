/*
 * Holds the shared constants for the chat, contact and notice code. Most are literal keys, codes
 * and action names that callers compare by value. The file-server URLs and storage folders are
 * worked out once, when the class is first initialized, from AddressConfig and AppSystem. Literal
 * fields are compile-time constants and get copied into the classes that use them, so reading one
 * does not initialize this class. Reading a computed field does initialize it, and then every
 * static initializer runs in textual order, so both config singletons must be ready by then.
 */
package com.jh.ccp;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;

/**
 * Changing a literal value here only takes effect in classes that are recompiled, because
 * compile-time constants are inlined at each use.
 */
public class Constants {
	public static final String ISTRANS = "istrans";
	public final static String CLIENT_ANDROID = "1";
	/**
	 * Opaque fixed identifier, used only by comparing it whole.
	 */
	public final static String COMPANY_NUMBER_ID = "0z0z0z0z0z0z0z0z0zz0z0z0z";

	// 聊天鉴伪
	public final static String TAG = "b09134c6-8f29-412a-9287-ef138568a04d";

	public final static String CHATTYPE = "chatType";

	public final static String CHATNAME = "chatName";

	public final static String CHATID = "chatId";

	public final static String CHATURL = "chatUrl";

	// 联系人列表广播 选择后高亮显示当前联系人
	public final static String CONTACT_MYSELF_SEND = "contact_myself_send";

	public final static String CHAT_ENTITY = "chatEntity";

	public final static String IS_SEARCH = "isSearch";

	public final static String CHART = "chat";

	public final static String IMG_SHOW = "imgShow";

	public final static String NOTIC_SHOW_PIC = "noticeShow";

	public final static String MSG_DATE = "msgDate";

	public final static String PIC_INDEX = "index";

	public final static String TYPE = "type";

	public final static String WALL_SHOW_PIC = "wallshowpic";

	public final static String SELECT_SHOW_PIC = "selectshowpic";

	public final static String PUBLISH_ADD_PIC = "publishADD";

	public final static String CHAT_SHOW_PIC = "chatShow";

	public final static String HEADER_SHOW_PIC = "headerShow";

	public final static String CHAT_FROM_DESK = "chat_from_desk";

	public final static String IMGZOOM = "imgzoom";

	public final static String CLEAR_SHOW_PIC = "clearshowpic";
	// 获取公告超时
	public final static int GET_NOTICE_TIMEOUT = 88;

	// 没网的情况
	public final static int NO_NETWORK = 99;
	// 新公告通知
	public final static int NOTICE_MESSAGE_NEW = 77;
	/**
	 * Integer flag pair: 0 means off and 1 means on.
	 */
	public final static int NOT_ENABLE = 0;
	public final static int ENABLE = 1;
	// 返回扫描的结果
	public final static int RETURN_SCAN_RESULT = 5;

	/**
	 * Negative, so it cannot collide with the non-negative chat, invite and search codes below.
	 */
	public final static int NOTIFY = -1;
	// 群聊
	public final static int CHAT_GROUP = 0;
	// 单聊
	public final static int CHAT_SINGLE = 1;
	// 群聊-多人聊天邀请
	public final static int GROUP_INVITE = 1;
	// 群聊-单聊邀请
	public final static int SINGLE_INVITE = 2;
	public final static int SEARCH_USERINFO = 1;
	public final static int SEARCH_GROUPINFO = 2;
	// 查找群成员
	public final static int SEARCH_CHAT_GROUP = 3;
	// 回话记录--查找到单聊
	public final static int SEARCH_CHAT_SINGLE = 4;
	// 回话记录--查找到聊天记录
	public final static int SEARCH_CHATENTITY = 5;

	public final static String RESULT = "result";
	/**
	 * The two result codes differ only in their last digit: 1001 means delete and 1002 means
	 * bring.
	 */
	public final static int RESULT_BRING = 1002;
	public final static int RESULT_DELETE = 1001;
	public final static int NO_UPDATE = 1;
	public final static String SCENE_HAS_GET_HEAD = "scene_has_get_head";

	// 打开的viewpage的编号
	public final static String HOME_TAB_INDEX = "home_tab_index";

	public final static String SEARCH_SHOW_BOX = "search_show_box";
	public final static String SEARCH_CHECK_LIST = "search_check_list";
	public final static String SEARCH_CHECK_USERID = "search_check_userid";
	public final static String SEARCH_CHECK_COUNT = "search_check_count";
	public final static String SCENE_TYPE = "scene_type";
	public final static String CONTACT_LIST = "contact_list";
	public final static String USER_ID = "user_id";
	public final static String GROUP_ID = "group_id";
	public final static String MEMBERS = "members";
	public static final String GROUP_SHOW_ICON = "group_show_icon";

	/**
	 * Exactly the negation of USER_EXIST (-11 against 11), so the sign alone tells the two results
	 * apart.
	 */
	public static final int USER_NOT_EXIST = -11;
	public static final int USER_EXIST = 11;

	// 聊天历史记录请求
	public static final String CHAT_HISTORY = "chat_history";
	/**
	 * Direction of a history request: 0 asks for newer messages and 1 for older ones.
	 */
	public static final int MES_NEW = 0;
	public static final int MES_OLD = 1;
	// 无效的聊天记录
	public static final int MES_INVALID = -10;
	// 聊天 消息状态 loadding
	public static final int MES_LOADING = 0;
	// 聊天 消息状态 fail
	public static final int MES_FAIL = 1;
	// 聊天 消息状态 success
	public static final int MES_SUCCESS = 2;
	// 聊天 消息状态 pause
	public static final int MES_PAUSE = 3;

	// 聊天消息类型 ReceiveText
	public static final int MES_RECIVE = 0;
	// 聊天消息类型 sendText
	public static final int MES_SEND = 1;
	// 聊天消息类型 文本
	public static final int MES_TEXT = 0;
	// 聊天消息类型 语音
	public static final int MES_AUDIO = 1;
	// 聊天消息类型 图片
	public static final int MES_IMAGE = 2;
	// 聊天消息类型 视频
	public static final int MES_VIDEO = 3;
	// 聊天消息类型 草稿
	public static final int MES_DRAFT = 8;

	// 聊天消息类型 名片
	public static final int MES_CARD = 4;
	// 聊天消息类型 分享
	public static final int MES_LINK = 5;
	// 聊天消息类型 位置
	public static final int MES_LOCATION = 6;
	// 聊天消息类型 图文
	public static final int MES_PICTXT = 7;

	// 聊天消息 是否已读
	public static final int MES_UNREAD = 1;
	/**
	 * Read is 0 and unread is 1, so a stored value of 1 means the message still needs attention.
	 */
	public static final int MES_READ = 0;

	/**
	 * Compared as a String, not as an int.
	 */
	public static final String USER_STATUS_ONLINE = "1";

	/**
	 * Booleans, so a list can switch mode with a single flag.
	 */
	public final static boolean LIST_NORMAL_MODEL = false;
	public final static boolean LIST_SELECT_MODEL = true;

	// 联系人3个界面请求刷新
	public final static String ACTION_UPDATE_CONTACT_LIST = "action_update_contact_list";
	/**
	 * Broadcast action names. Sender and receiver must use the same constant, because matching is
	 * exact on the string.
	 */
	public final static String ACTION_UPDATE_STAR_MARK = "action_update_star_mark";
	public final static String ACTION_MANUAL_UPDATE = "action_manual_update";
	public final static String ACTION_MANUAL_UPDATE_NEW = "action_manual_update_new";
	public final static String ACTION_APPROVE_ORG_USER_UPDATE = "approve_org_user_update";
	public final static int APPROVE_ORG = 4;

	// 常用 星标
	public static final int GROUP_OFTEN_USE = 1;
	public static final int GROUP_NOT_OFTEN_USE = 0;
	public static final int STAR_MARK = 1;
	public static final int STAR_MARK_NO = 0;

	/**
	 * Lies outside the 0/1 range of the often-used flags, so it can stand for all groups without
	 * clashing.
	 */
	public static final int GROUP_ALL = 101;

	/**
	 * Four user kinds numbered 1..4. Zero is not among them.
	 */
	public static final int IU_USER = 1;
	public static final int IU_CUSTOMER_NPC = 2;
	public static final int IU_LOGIN_VISITOR = 3;
	public static final int IU_VISITOR = 4;

	// 旧版本用户IU模式类型为现在通用类型
	public static final String OLD_USER_600 = "600";
	/**
	 * Legacy codes kept as Strings, matched against stored text values.
	 */
	public static final String OLD_USER_601 = "601";
	public static final String OLD_USER_400 = "400";
	public static final String OLD_USER_401 = "401";
	public static final String OLD_USER_402 = "402";
	public static final String OLD_USER_403 = "403";
	public static final String OLD_USER_404 = "404";
	public static final String OLD_USER_500 = "500";
	public static final String OLD_USER_202 = "202";
	public static final String OLD_USER_201 = "201";

	/**
	 * Three scene identifiers with opaque values, plus a readable one for system messages. Scene
	 * values are matched as whole strings.
	 */
	public static final String SCENE_TYPE_CONTACT = "1920af7d-2aae-416c-a5e7-bcd108f91455";
	public static final String SCENE_TYPE_VISITOR = "06280482-6e76-4de1-8dc9-8db3f91f55ac";
	public static final String SCENE_TYPE_AD = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
	public static final String SCENE_TYPE_SYS = "system_msg";

	public static final String GROUP_DETAILS = "group_details";

	/**
	 * Create and normal share 0, and invalid and limit share 1, so the number alone does not say
	 * which of each pair is meant.
	 */
	public static final int GROUP_CREATE = 0;
	public static final int GROUP_NORMAL = 0;
	public static final int GROUP_INVALID = 1;
	public static final int GROUP_LIMIT = 1;

	// 联系人置顶标志
	public static final String CONTACT_SORT_LETTER = "\u2606";
	// 群管理员
	public static final String GROUP_CHAT_MANAGER = "1";
	// 群成员
	public static final String GROUP_CHAT_MEMBERS = "0";

	/**
	 * Key names for profile fields, used to put and get values by name.
	 */
	public static final String TELPHONE = "TelPhone";
	public static final String EMAIL = "Email";
	public static final String SIGNATURE = "Signature";
	public static final String HEADERICON = "HeaderIcon";
	public static final String COMPANYPHONE = "CompanyPhone";
	public static final String NAME = "Name";
	public static final String GENDER = "Gender";
	public static final String SCREENCAPBITMAP = "ScreenCapBitmap";
	/* 手机参数 */
	public static final int SET_NAME = 3;
	public static final int SET_SIGNATURE = 4;
	public static final int SET_PHONE = 5;
	public static final int SET_EMAIL = 6;
	public static final int SET_BUSINESS_PHONE = 7;
	public static final int SET_HEADVIEW = 8;
	public static final int SET_GROUP_NAME = 9;

	public final static String SERVICEFILTER = "com.jh.ccp.message.servicefilter";
	public final static String ACTION_CHAT_ACTIVITY = "android.intent.action.CHAT";
	/**
	 * Fully qualified class name held as text, so renaming that class does not change this value.
	 */
	public final static String PATH_CHAT_ACTIVITY = "com.jh.ccp.activity.ChatActivity";

	public final static String MSG_ID = "msgId";

	/** 图片上传 URL */
	public static final String CCP_UPLOAD_FILE_URL = AddressConfig.getInstance()
			.getAddress("CCPFileServerAddress")
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";
	/** 图片下载 URL */
	public static final String CCP_DOWNLOAD_FILE_URL = AddressConfig
			.getInstance().getAddress("CCPFileServerAddress")
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";

	/** 图片上传 URL */
	public static final String UPLOAD_FILE_URL = AddressConfig.getInstance()
			.getAddress("FileServerAddress")
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";
	/** 图片下载 URL */
	public static final String DOWNLOAD_FILE_URL = AddressConfig.getInstance()
			.getAddress("FileServerAddress")
			+ "Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";

	/** 选择图片---哪种图片类型 */
	public static final int SELECT_PIC_TYPE = 1;
	/**
	 * Picture-source codes: 1, 2 and 10.
	 */
	public static final int SELECT_PIC_TYPE_NOTICE = 2;
	public static final int SELECT_PIC_TYPE_PERSON = 10;

	/* 存储路径 */
	public static final String STORAGE_PATH = AppSystem.getInstance()
			.getAppDirPath();
	public static final String STORAGE_PATH_IMG = STORAGE_PATH + "Image/";

	public static final String STORAGE_SCREENSHOT_IMG = STORAGE_PATH + "Screenshot/";
	public static final String STORAGE_PATH_Apk = STORAGE_PATH + "Apk/";

	public static final String STORAGE_PATH_LOG = STORAGE_PATH + "Logs/";
	public static final String STORAGE_PATH_MEDIA = STORAGE_PATH + "Media/";
	/**
	 * The folder name begins with a dot, which Unix-style listings treat as hidden.
	 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";
	/**
	 * Built from STORAGE_PATH_CACHE, which must come earlier in the file. Java rejects a forward
	 * reference to a static field by its simple name.
	 */
	public static final String STORAGE_PATH_CACHE_MEDIA = STORAGE_PATH_CACHE
			+ "Media/";
	public static final String STORAGE_PATH_CACHE_IMAGE = STORAGE_PATH_CACHE
			+ "Image/";
	public static final String STORAGE_PATH_CACHE_PHOTO_IMAGE = STORAGE_PATH_CACHE
			+ "PhotoImage/";
	public static final String STORAGE_PATH_CACHE_THUMBNAIL = STORAGE_PATH_CACHE
			+ "Thumbnail/";
	public static final String CONTACT_DETAILS = "contact_details";
	public static final String CONTACT_DETAILS_ID = "contact_details_id";
	public static final String CONTACT_DETAILS_CARD = "contact_details_card";
	public static final String CONTACT_DETAILS_BEAN = "contact_details_bean";
	public static final String CONTACT_DTO = "ContactDTO";

	/**
	 * Forwarding kinds numbered 1..6 without gaps.
	 */
	public final static int TRANSMIT_IMG = 1;
	public final static int TRANSMIT_NOTIC_IMG = 2;
	public final static int TRANSMIT_VIDEO = 3;
	public final static int TRANSMIT_LOCATION = 4;
	// 聊天记录转发
	public final static int TRANSMIT_CHAT = 5;
	// 分享
	public final static int TRANSMIT_SHARE = 6;
	/**
	 * Shares the value 3 with other groups and is meant for range settings only.
	 */
	public final static int VISIBLE_RANGE = 3;
	public final static String DEPT_DATA_LIST = "dept_data_list";
	public final static String DEPT_LIST_VIEW_MODEL = "dept_list_view_model";
	public final static String SCENE_NAME = "scene_name";

	public static final String NOTIC_DELETE = "com.jh.ccp.delete_notice";

	/**
	 * Strings that identify the kind of notice push. A received kind is matched against them
	 * exactly.
	 */
	public static final int NOTICE_LINK = 0;
	public static final String NOTICE_PUSH_NEW = "addnotice";
	public static final String SNS_NOTICE_PUSH_NEW = "snsaddnotice";
	// 新公告通知
	public static final String NOTICE_PUSH_COM = "com";
	// 公告被推荐
	public static final String NOTICE_PUSH_SUP = "sup";
	// 公告被推荐--并被通知
	public static final String SNS_NOTICE_PUSH_COM = "snscom";
	// 公告被推荐--并被通知
	public static final String SNS_NOTICE_PUSH_SUP = "snssup";

	/**
	 * Values are exact match keys. Use these constants on both sides rather than retyping the
	 * text.
	 */
	public static final String SOCKET_OPEN="socket_open";
	public static final String SOCKET_CLOSE="socket_colse";

	/**
	 * Handler message codes from several groups overlap: 1 is AUTO_FOCUS and CAMERA, and 2 is
	 * RESTART_PREVIEW, ALBUM and REFRESH_LIST. One handler should take codes from only one group.
	 */
	public static final int AUTO_FOCUS = 1;
	public static final int RESTART_PREVIEW = 2;
	public static final int CAMERA = 1;

	public static final int ALBUM = 2;
	public static final int UPDATE_LIST = 0;

	public static final int REFRESH_LIST = 2;
	public static final int LAUNCH_PRODUCT_QUERY = 6;
	public static final int DECODE = 7;
	/**
	 * Decode outcomes 3 and 4 differ from DECODE (7) and QUIT (8), so a decode handler can tell a
	 * result apart from a command.
	 */
	public static final int DECODE_SUCCEEDED = 3;
	public static final int DECODE_FAILED = 4;
	public static final int QUIT = 8;

	// 自定义Theme
	public static final int THEME_RED = 1;
	/**
	 * Each theme is the one before it plus one, giving red 1, green 2, blue 3 and classic 4. They
	 * stay compile-time constants.
	 */
	public static final int THEME_GREEN = THEME_RED + 1;
	public static final int THEME_BLUE = THEME_GREEN + 1;
	public static final int THEME_CLASSIC = THEME_BLUE + 1;

	public static final int DELAYE_TIME = 3000;

	/**
	 * Playback states 0 for play, 1 for pause and 2 for complete.
	 */
	public static final int VIDEO_PLAY = 0;
	public static final int VIDEO_PAUSE = 1;
	public static final int VIDEO_COMPLE = 2;
	/**
	 * Key under which a bitmap is passed.
	 */
	public static final String BITMAP = "bitmap";

	/**
	 * 劲舞广场的id
	 */
	public final static int MENU_DEFAULT_ID = 1301;

}
