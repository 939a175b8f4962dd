/*
 * Keeps the contact module's per-user and per-conversation settings in one preferences store named
 * contactConfig, reached through a single shared instance. Each accessor builds its storage key by
 * joining a fixed prefix with zero to three caller-supplied identifiers. It then calls the
 * inherited save or get method for that value type, passing a default for the get. A getter finds
 * what its setter wrote only when both receive the same identifiers in the same order, because the
 * pieces are joined with no separator. The per-group notification flags can also be removed
 * together through clearGroupFlag.
 */
package com.jh.contact.util;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.persistence.file.PreferencesWrapper;
import com.jh.publicContactinterface.SettingInterface;

public class AdvertiseSetting extends PreferencesWrapper implements
		SettingInterface {

	/**
	 * Key prefixes: each constant is the leading part of a stored key, and an accessor appends its
	 * identifiers to it. For example, SERVICE_NAME with account abc gives the key service_nameabc.
	 * Changing a constant's text makes values already stored under the old key unreachable.
	 */
	public static final String SERVICE_NAME = "service_name";
	public static final String SERVICE_HEAD = "service_head";
	public static final String VISITOR_NAME = "visitor_name";
	public static final String VISITOR_HEAD = "visitor_head";
	public static final String NEW_MESSAGE = "new_message";
	public static final String VISITOR_TAG = "visitor_tag";
	public static final String USER_SCENETAG = "user_scenetag";
	public static final String USER_SCENETYPE = "user_scenetype";
	public static final String SCENE_INDEX = "scene_index";
	public static final String SCENE_MSG_HAS_READ = "scene_msg_has_read";
	public static final String TOP_TIME = "top_time";
	public static final String AD_TOP_TIME = "ad_top_time";
	public static final String AD_ISTOP = "ad_istop";
	public static final String CS_TOP_TIME = "cs_top_time";
	public static final String CS_IS_READ = "cs_is_read";
	public static final String AD_CS_TOP_TIME = "ad_cs_top_time";
	public static final String AD_CS_IS_READ = "ad_cs_is_read";
	public static final String CS_ISTOP = "cs_istop";
	public static final String AD_CS_ISTOP = "ad_cs_istop";
	public static final String SERVICE_IS_READ = "service_is_read";
	public static final String SERVICE_TOP_TIME = "service_top_time";
	public static final String SERVICE_ISTOP = "service_istop";
	/**
	 * Unlike most prefixes, HOME_PAPER and MESSAGE_HOME_PAPER are used as complete keys, so each
	 * holds one value for the whole store rather than one per account.
	 */
	public static final String HOME_PAPER = "contact_home_paper";
	public static final String MESSAGE_HOME_PAPER = "MESSAGE_HOME_PAPER";
	public static final String IS_NOTIFY_SOUND = "is_notify_sound";
	public static final String IS_NOTIFY_VIBRATE = "is_notify_vibrate";
	public static final String IS_NOTIFY_SHOW = "is_notify_show";
	public static final String IS_NOTIFY_SOUND_SQUARE = "is_notify_sound_square";
	public static final String IS_NOTIFY_VIBRATE_SQUARE = "is_notify_vibrate_square";
	public static final String IS_NOTIFY_SHOW_SQUARE = "is_notify_show_square";
	public static final String IS_RECEIVE_SQUARE_MSG = "is_receive_square_msg";
	public static final String USER_CODE = "user_code";
	public static final String AD_CS_HEAD_URL = "ad_cs_head_url";
	public static final String AD_CS_USER_NAME = "ad_cs_user_name";
	public static final String SQUARE_HEAD = "square_head";
	public static final String SQUARE_TOP_TIME = "square_top_time";
	public static final String SQUARE_TOPIC_NEW_MSG = "square_topic_new_msg";
	public static final String IS_JOINED_SQUARE = "is_joined_square";
	public static final String USER_ACCOUNT = "user_account";
	public static final String ANONYMOUS_USER_ID = "anonymous_user_id";
	public static final String SQUARE_TOPIC_IS_READ = "square_topic_is_read";
	/**
	 * These private prefixes are used only by accessors in this class. NEWS_URL keys end with an
	 * MD5 digest of the news text rather than the text itself.
	 */
	private static final String NEWS_URL = "news_url";
	private static final String PRODUCT_INFO = "product_info";
	private static final String OTHER_CS_CONTACTING = "other_cs_contacting"; // 另一个客服是否在线
	public static final String CONTACTINFO = "contact_info";
	public static final String CONTACTINFOSCENE = "contact_info_scene";
	public static final String WELCOME = "welcome";

	// 群通知
	public static final String GROUP_NOTICE_IS_READ = "group_notice_is_read";
	public static final String GROUP_NOTICE_TOP_TIME = "group_notice_top_time";
	public static final String GROUP_NOTICE_ISTOP = "group_notice_istop";

	// 好友通知
	private static final String FRIEND_NOTICE_TOP_TIME = "friend_notice_top_time";
	private static final String FRIEND_NOTICE_ISTOP = "friend_notice_istop";

	/**
	 * Created eagerly when the class is first loaded, so AppSystem.getInstance().getContext() must
	 * already be usable at that moment. If it is not, class initialisation fails before
	 * getInstance can return anything.
	 */
	private static AdvertiseSetting instance = new AdvertiseSetting(AppSystem
			.getInstance().getContext());

	/**
	 * Private, so the shared instance above is the only one. The name contactConfig and the
	 * context go to PreferencesWrapper, and every key in this class is stored under that name.
	 */
	private AdvertiseSetting(Context context) {
		super("contactConfig", context);
	}

	public static AdvertiseSetting getInstance() {
		return instance;
	}

	/**
	 * 需要刷新
	 * 
	 * @param contactType
	 * @return
	 */
	public boolean shouldListRefresh(String contactType) {
		// The key is the literal refresh followed by contactType, e.g. refreshfriend. It reads
		// false until setListRefresh runs, and clearListRefresh writes false back rather than
		// removing the key.
		return getBoolean("refresh" + contactType, false);
	}

	/**
	 * 设置刷新标志
	 * 
	 * @param contactType
	 */
	public void setListRefresh(String contactType) {
		saveBoolean("refresh" + contactType, true);
	}

	public void clearListRefresh(String contactType) {
		saveBoolean("refresh" + contactType, false);
	}

	/**
	 * 保存在线客服服务账号名称
	 * 
	 * @param serviceAccount
	 * @param serviceName
	 */
	public void setServiceName(String serviceAccount, String serviceName) {
		saveString(SERVICE_NAME + serviceAccount, serviceName);
	}

	/**
	 * 获取在线客服服务账号名称
	 * 
	 * @param serviceAccount
	 * @return
	 */
	public String getServiceName(String serviceAccount) {
		return getString(SERVICE_NAME + serviceAccount, "");
	}

	/**
	 * 保存在线客服服务账号头像地址
	 * 
	 * @param serviceAccount
	 * @param headUrl
	 */
	public void setServiceHead(String serviceAccount, String headUrl) {
		saveString(SERVICE_HEAD + serviceAccount, headUrl);
	}

	/**
	 * 获取在线客服服务账号头像地址
	 * 
	 * @param serviceAccount
	 * @return
	 */
	public String getServiceHead(String serviceAccount) {
		return getString(SERVICE_HEAD + serviceAccount, "");
	}

	/**
	 * 设置客户的名字
	 * 
	 * @param serviceAccount
	 * @param vName
	 */
	public void setVisitorName(String serviceAccount, String vName) {
		saveString(VISITOR_NAME + serviceAccount, vName);
	}

	/**
	 * 获取客户名字
	 * 
	 * @param serviceAccount
	 */
	public String getVisitorName(String serviceAccount) {
		return getString(VISITOR_NAME + serviceAccount, "");
	}

	/**
	 * 设置客户头像
	 * 
	 * @param serviceAccount
	 *            ,vHead
	 */
	public void setVisitorHead(String serviceAccount, String vHead) {
		saveString(VISITOR_HEAD + serviceAccount, vHead);
	}

	/**
	 * 获取客户头像
	 * 
	 * @param serviceAccount
	 */
	public String getVisitorHead(String serviceAccount) {
		return getString(VISITOR_HEAD + serviceAccount, "");
	}

	/**
	 * 保存客户标记码
	 * 
	 * @param serviceAccount
	 * @param had
	 *            (no/yes)
	 */
	public void setVisitorTag(String serviceAccount, String had) {
		saveString(VISITOR_TAG + serviceAccount, had);
	}

	/**
	 * 获取客户标记码（no/yes）
	 * 
	 * @param serviceAccount
	 */
	public String getVisitorTag(String serviceAccount) {
		// Falls back to no when nothing has been saved for this account, matching the no/yes
		// values the setter documents.
		return getString(VISITOR_TAG + serviceAccount, "no");
	}

	/**
	 * 设置场景index
	 * 
	 * @param sceneIndex
	 * @param scenceType
	 */
	public void setSceneType(String sceneIndex, int scenceType) {
		// The int scene type is appended as decimal text, so type 3 gives the key scene_index3,
		// and the value stored is the sceneIndex string. getSceneTypeByIndex takes that same type
		// and returns the stored index, or an empty string.
		saveString(SCENE_INDEX + scenceType, sceneIndex);
	}

	/**
	 * 获取场景index
	 * 
	 * @param scenceType
	 */
	public String getSceneTypeByIndex(int scenceType) {
		return getString(SCENE_INDEX + scenceType, "");
	}

	/**
	 * 保存用户对应的sceneType
	 * 
	 * @param userAccount
	 * @param sceneType
	 */
	public void setUserSceneType(String userAccount, String sceneType) {
		saveString(USER_SCENETYPE + userAccount, sceneType);
	}

	/**
	 * 保存用户场景标记码
	 * 
	 * @param scene
	 * @param had
	 */
	public void setUserSceneTag(String scene, String had) {
		saveString(USER_SCENETAG + scene, had);
	}

	/**
	 * 获取用户场景标记码
	 * 
	 * @param scene
	 * @return String
	 */
	public String getUserSceneTag(String scene) {
		// The default is no, the same fallback as getVisitorTag.
		return getString(USER_SCENETAG + scene, "no");
	}

	/**
	 * 获取用户对应的sceneType
	 * 
	 * @param userAccount
	 * @return String
	 */
	public String getUserSceneType(String userAccount) {
		return getString(USER_SCENETYPE + userAccount, "");

	}

	/**
	 * 用户是否已读scene消息
	 * 
	 * @param turetoken
	 * @param sceneType
	 */
	public boolean isSceneMsgHasRead(String turetoken, String sceneType) {
		// The key is built with sceneType before the token; the setter must keep that order. With
		// no stored value the message counts as read, because the default is true.
		return getBoolean(SCENE_MSG_HAS_READ + sceneType + turetoken, true);
	}

	/**
	 * 设置用户是否已读scene消息
	 * 
	 * @param turetoken
	 * @param sceneType
	 * @param hasRead
	 */
	public void setSceneMsgHasRead(String turetoken, String sceneType,
			boolean hasRead) {
		saveBoolean(SCENE_MSG_HAS_READ + sceneType + turetoken, hasRead);
	}

	/**
	 * 设置群头像
	 * 
	 * @param userId
	 * @param squareHead
	 */
	public void setSquareHead(String userId, String squareHead) {
		saveString(SQUARE_HEAD + userId, squareHead);
	}

	/**
	 * 获取群头像
	 * 
	 * @param userId
	 */
	public String getSquareHead(String userId) {
		return getString(SQUARE_HEAD + userId, "");
	}

	/**
	 * 保存首页
	 * 
	 * @param clazz
	 */
	@Override
	public void setHomePaper(Class<?> clazz) {
		// A null class is ignored and the previous value stays. Otherwise the fully qualified name
		// from Class.getName is stored, and getHomePaper returns it as a string or an empty
		// string.
		if (clazz != null)
			saveString(HOME_PAPER, clazz.getName());
	}

	/**
	 * 获取首页
	 * 
	 * @return String
	 */
	public String getHomePaper() {
		return getString(HOME_PAPER, "");
	}

	/**
	 * 保存消息首页
	 * 
	 * @param clazz
	 */
	public void setMsgHomePaper(Class<?> clazz) {
		if (clazz != null)
			saveString(MESSAGE_HOME_PAPER, clazz.getName());
	}

	/**
	 * 获取消息首页，未设置时返回默认首页
	 * 
	 * @return String
	 */
	public String getMsgHomePaper() {
		// When setMsgHomePaper has never stored a non-null class, this fixed class name is
		// returned instead of an empty string.
		return getString(MESSAGE_HOME_PAPER,
				"com.jh.market.contact.activity.HomePagerActivity");
	}

	/**
	 * 是否通知播放声音
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	@Override
	public void setIsNotifySound(String contactId, boolean isNotify) {
		// contactId is not part of the key, and isNotifySound ignores it too. Sound therefore has
		// one stored value shared by all contacts, unlike vibrate and show below, which are keyed
		// per contact.
		saveBoolean(IS_NOTIFY_SOUND, isNotify); // 所有的联系人发通知的时候都判断该字段
	}

	@Override
	public boolean isNotifySound(String contactId) {
		// Sound stays on until it is explicitly set to false.
		return getBoolean(IS_NOTIFY_SOUND, true);
	}

	/**
	 * 是否通知震动
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	@Override
	public void setIsNotifyVibrate(String contactId, boolean isNotify) {
		// Keyed per contact, e.g. is_notify_vibrate plus the contact id. isNotifyVibrate defaults
		// to true for contacts never set.
		saveBoolean(IS_NOTIFY_VIBRATE + contactId, isNotify);
	}

	@Override
	public boolean isNotifyVibrate(String contactId) {
		return getBoolean(IS_NOTIFY_VIBRATE + contactId, true);
	}

	/**
	 * 是否通知消息内容
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	@Override
	public void setIsNotifyShow(String contactId, boolean isNotify) {
		saveBoolean(IS_NOTIFY_SHOW + contactId, isNotify);
	}

	@Override
	public boolean isNotifyShow(String contactId) {
		// Defaults to true, so message content is shown for contacts that have no stored choice.
		return getBoolean(IS_NOTIFY_SHOW + contactId, true);
	}

	/**
	 * 是否推送群消息
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	public void setIsSquareNotifySound(String contactId, String squareId,
			boolean isNotify) {
		// The key appends contactId then squareId. Unlike the per-contact sound setting, the group
		// variant defaults to false when nothing is stored.
		saveBoolean(IS_NOTIFY_SOUND_SQUARE + contactId + squareId, isNotify);

	}

	public boolean isSquareNotifySound(String contactId, String squareId) {
		return getBoolean(IS_NOTIFY_SOUND_SQUARE + contactId + squareId, false);
	}

	/**
	 * 清除群标识（“不推送群消息”标识）
	 * 
	 * @param searchKey
	 * @param squareId
	 */
	private void clearGroupNotifySoundFlag(String searchKey, String squareId) {
		// Removes the key rather than writing false, so a later read returns the getter's default
		// again.
		remove(IS_NOTIFY_SOUND_SQUARE + searchKey + squareId);
	}

	/**
	 * 是否消息震动
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	public void setIsSquareNotifyVibrate(String contactId, String squareId,
			boolean isNotify) {
		saveBoolean(IS_NOTIFY_VIBRATE_SQUARE + contactId + squareId, isNotify);

	}

	public boolean isSquareNotifyVibrate(String contactId, String squareId) {
		// Defaults to false for a group never configured.
		return getBoolean(IS_NOTIFY_VIBRATE_SQUARE + contactId + squareId,
				false);
	}

	/**
	 * 清除群标识（“不震动”标识）
	 * 
	 * @param searchKey
	 * @param squareId
	 */
	private void clearGroupNotifyVibrateFlag(String searchKey, String squareId) {
		remove(IS_NOTIFY_VIBRATE_SQUARE + searchKey + squareId);
	}

	/**
	 * 是否通知消息内容
	 * 
	 * @param contactId
	 * @param isNotify
	 */
	public void setIsSquareNotifyShow(String contactId, String squareId,
			boolean isNotify) {
		saveBoolean(IS_NOTIFY_SHOW_SQUARE + contactId + squareId, isNotify);

	}

	public boolean isSquareNotifyShow(String contactId, String squareId) {
		// Unlike the group sound and vibrate flags, group content display defaults to true.
		return getBoolean(IS_NOTIFY_SHOW_SQUARE + contactId + squareId, true);
	}

	/**
	 * 清除群标识（“消息不显示通知内容”标识）
	 * 
	 * @param searchKey
	 * @param squareId
	 */
	private void clearGroupNotifyShowFlag(String searchKey, String squareId) {
		remove(IS_NOTIFY_SHOW_SQUARE + searchKey + squareId);
	}

	/**
	 * 是否接收群消息
	 * 
	 * @param contactId
	 * @param squareId
	 * @param isNotify
	 */

	public void setReceiveSquareMsg(String contactId, String squareId,
			boolean isNotify) {
		saveBoolean(IS_RECEIVE_SQUARE_MSG + contactId + squareId, isNotify);

	}

	public boolean isReceiveSquareMsg(String contactId, String squareId) {
		// Defaults to true, so group messages are received unless turned off for this contact and
		// group.
		return getBoolean(IS_RECEIVE_SQUARE_MSG + contactId + squareId, true);
	}

	/**
	 * 清除群标识（“接收群消息”标识）
	 * 
	 * @param searchKey
	 * @param squareId
	 */
	private void clearGroupReceiveMesFlag(String searchKey, String squareId) {
		remove(IS_RECEIVE_SQUARE_MSG + searchKey + squareId);
	}

	/**
	 * Removes the four per-group flags: show, sound, vibrate and receive. searchKey must be the
	 * same value that was passed as contactId when the flags were set, or the built keys will not
	 * match. Each removal is independent of the others.
	 */
	public void clearGroupFlag(String searchKey, String squareId) {
		clearGroupNotifyShowFlag(searchKey, squareId);
		clearGroupNotifySoundFlag(searchKey, squareId);
		clearGroupNotifyVibrateFlag(searchKey, squareId);
		clearGroupReceiveMesFlag(searchKey, squareId);
	}

	/**
	 * 保存置顶回话钟点
	 * 
	 * @param sceneType
	 * @param time
	 */
	public void setSceneTopTime(String sceneType, long time) {
		// Scene top times are stored as long values with default 0. The customer-service, service,
		// advertising, friend and group notice top times below are stored as strings instead. A
		// key must always be read with the same value type it was written with.
		saveLong(TOP_TIME + sceneType, time);
	}

	public long getSceneTopTime(String sceneType) {
		return getLong(TOP_TIME + sceneType, 0l);
	}

	@Override
	public boolean hasNewMessage(String scene) {
		return getBoolean(NEW_MESSAGE + scene, false);
	}

	public void setHasNewMessage(String scene, boolean has) {
		saveBoolean(NEW_MESSAGE + scene, has);
	}

	public void setUserStatusCode(String account, int code) {
		saveInt(USER_CODE + account, code);
	}

	public int getUserStatusCode(String account) {
		// Returns 2 when no status code has been stored for the account.
		return getInt(USER_CODE + account, 2);
	}

	public void setCSIsTop(String account, boolean istop) {
		saveBoolean(CS_ISTOP + account, istop);
	}

	public boolean getCSIsTop(String account) {
		return getBoolean(CS_ISTOP + account, false);
	}

	/**
	 * Despite the parameter name istop, this stores the top time as text under CS_TOP_TIME plus
	 * account. The getter returns an empty string when none is stored.
	 */
	public void setCSTopTime(String account, String istop) {
		saveString(CS_TOP_TIME + account, istop);
	}

	public String getCSTopTime(String account) {
		return getString(CS_TOP_TIME + account, "");
	}

	public void setCSIsRead(String account, boolean isRead) {
		saveBoolean(CS_IS_READ + account, isRead);
	}

	public boolean getCSIsRead(String account) {
		// Defaults to false, as do the other is-read getters for customer service, advertising
		// customer service, group notices and service accounts.
		return getBoolean(CS_IS_READ + account, false);
	}

	public void setADCSIsTop(String account, boolean istop) {
		saveBoolean(AD_CS_ISTOP + account, istop);
	}

	public boolean getADCSIsTop(String account) {
		return getBoolean(AD_CS_ISTOP + account, false);
	}

	public void setADCSTopTime(String account, String istop) {
		saveString(AD_CS_TOP_TIME + account, istop);
	}

	public String getADCSTopTime(String account) {
		return getString(AD_CS_TOP_TIME + account, "");
	}

	public void setADCSIsRead(String account, boolean isRead) {
		saveBoolean(AD_CS_IS_READ + account, isRead);
	}

	public boolean getADCSIsRead(String account) {
		return getBoolean(AD_CS_IS_READ + account, false);
	}

	/**
	 * The friend notice keys use private prefixes, so they are reachable only through these four
	 * accessors.
	 */
	public void setFriendNoticeIsTop(String account, boolean istop) {
		saveBoolean(FRIEND_NOTICE_ISTOP + account, istop);
	}

	public boolean getFriendNoticeIsTop(String account) {
		return getBoolean(FRIEND_NOTICE_ISTOP + account, false);
	}

	public void setFriendNoticeTopTime(String account, String istop) {
		saveString(FRIEND_NOTICE_TOP_TIME + account, istop);
	}

	public String getFriendNoticeTopTime(String account) {
		return getString(FRIEND_NOTICE_TOP_TIME + account, "");
	}

	// -----群通知参数表

	public void setGroupNoticeIsTop(String account, boolean istop) {
		saveBoolean(GROUP_NOTICE_ISTOP + account, istop);
	}

	public boolean getGroupNoticeIsTop(String account) {
		return getBoolean(GROUP_NOTICE_ISTOP + account, false);
	}

	public void setGroupNoticeTopTime(String account, String istop) {
		saveString(GROUP_NOTICE_TOP_TIME + account, istop);
	}

	public String getGroupNoticeTopTime(String account) {
		return getString(GROUP_NOTICE_TOP_TIME + account, "");
	}

	public void setGroupNoticeIsRead(String account, boolean isRead) {
		saveBoolean(GROUP_NOTICE_IS_READ + account, isRead);
	}

	public boolean getGroupNoticeIsRead(String account) {
		return getBoolean(GROUP_NOTICE_IS_READ + account, false);
	}

	public void setServiceIsTop(String account, boolean istop) {
		saveBoolean(SERVICE_ISTOP + account, istop);
	}

	public boolean getServiceIsTop(String account) {
		return getBoolean(SERVICE_ISTOP + account, false);
	}

	public void setServiceTopTime(String account, String serviceTopTime) {
		saveString(SERVICE_TOP_TIME + account, serviceTopTime);
	}

	public String getServiceTopTime(String account) {
		return getString(SERVICE_TOP_TIME + account, "");
	}

	public void setServiceIsRead(String account, boolean isRead) {
		saveBoolean(SERVICE_IS_READ + account, isRead);
	}

	public boolean getServiceIsRead(String account) {
		return getBoolean(SERVICE_IS_READ + account, false);
	}

	public void setADIsTop(String account, boolean istop) {
		saveBoolean(AD_ISTOP + account, istop);
	}

	public boolean getADIsTop(String account) {
		return getBoolean(AD_ISTOP + account, false);
	}

	public void setADTopTime(String account, String serviceTopTime) {
		saveString(AD_TOP_TIME + account, serviceTopTime);
	}

	public String getADTopTime(String account) {
		return getString(AD_TOP_TIME + account, "");
	}

	/**
	 * Stored as a long keyed by account then squareId. The getter returns 0 when none is stored.
	 */
	public void setSquareTopTime(String account, String squareId, long time) {
		saveLong(SQUARE_TOP_TIME + account + squareId, time);
	}

	public long getSquareTopTime(String account, String squareId) {
		return getLong(SQUARE_TOP_TIME + account + squareId, 0l);
	}

	public void setTopicWel(String accoutId, String topicId, String welcome) {
		saveString(WELCOME + accoutId + topicId, welcome);
	}

	public String getTopicWel(String accoutId, String topicId) {
		// When no welcome text has been stored for this account and topic, the fixed Chinese
		// greeting is returned.
		return getString(WELCOME + accoutId + topicId, "欢迎加入群聊天");
	}

	public void setIsJoinedSquare(String accoutId, String squareId,
			boolean isJoined) {
		saveBoolean(IS_JOINED_SQUARE + accoutId + squareId, isJoined);
	}

	public boolean isJoinedSquare(String accoutId, String squareId) {
		return getBoolean(IS_JOINED_SQUARE + accoutId + squareId, false);
	}

	public void setSquareTopicIsRead(String account, String squareId,
			boolean isRead) {
		// The setter appends squareId and the getter appends topicKey at the same position, so a
		// read matches a write only when topicKey equals that squareId. Unread state must be
		// written explicitly, because the getter defaults to true.
		saveBoolean(SQUARE_TOPIC_IS_READ + account + squareId, isRead);
	}

	public boolean squareTopicIsRead(String account, String topicKey) {
		return getBoolean(SQUARE_TOPIC_IS_READ + account + topicKey, true);
	}

	public void setAnonymousUserId(String userId) {
		// One global key, so each call replaces the previously stored anonymous id.
		saveString(ANONYMOUS_USER_ID, userId);
	}

	public String getAnonymousUserId() {
		return getString(ANONYMOUS_USER_ID, "");
	}

	public void setAdHeadUrl(String account, String anotherAccount, String url) {
		// The key is account followed by anotherAccount. Swapping the two arguments addresses a
		// different entry.
		saveString(AD_CS_HEAD_URL + account + anotherAccount, url);
	}

	public String getAdHeadUrl(String account, String anotherAccount) {
		return getString(AD_CS_HEAD_URL + account + anotherAccount, "");
	}

	public void setAdUserName(String account, String anotherAccount, String name) {
		saveString(AD_CS_USER_NAME + account + anotherAccount, name);
	}

	public String getAdUserName(String account, String anotherAccount) {
		return getString(AD_CS_USER_NAME + account + anotherAccount, "");
	}

	public void setProductInfo(String openId, String visitorId, String proInfo) {
		// Shares the PRODUCT_INFO prefix with setReceiveProInfo, which appends a third piece, key,
		// after the two accounts.
		saveString(PRODUCT_INFO + openId + visitorId, proInfo);
	}

	public String getProductInfo(String openId, String visitorId) {
		return getString(PRODUCT_INFO + openId + visitorId, "");
	}

	public void setNews(String openId, String news) {
		// Null or empty news is ignored. Otherwise the text is reduced to its MD5 digest and
		// appended after openId, and only true is ever written here.
		if (!TextUtils.isEmpty(news))
			saveBoolean(NEWS_URL + openId + Md5Util.getMD5Str(news), true);
	}

	/**
	 * 是否有动态消息
	 * 
	 * @param openId
	 * @param url
	 * @return
	 */
	public boolean hasNews(String openId, String url) {
		// An empty or null url returns false without touching the store. Otherwise the url is
		// hashed the same way setNews hashes it, so the result is true only if setNews ran with
		// the same openId and identical text.
		if (!TextUtils.isEmpty(url))
			return getBoolean(NEWS_URL + openId + Md5Util.getMD5Str(url), false);
		else
			return false;
	}

	/**
	 * 设置产品消息
	 * 
	 * @param openId
	 * @param anotherAccount
	 * @param key
	 * @param proInfo
	 */
	public void setReceiveProInfo(String openId, String anotherAccount,
			String key, String proInfo) {
		saveString(PRODUCT_INFO + openId + anotherAccount + key, proInfo);
	}

	/**
	 * 获取产品消息
	 * 
	 * @param openId
	 * @param anotherAccount
	 * @param key
	 */
	public String getReceiveProInfo(String openId, String anotherAccount,
			String key) {
		return getString(PRODUCT_INFO + openId + anotherAccount + key, "");
	}

	/**
	 * 是否有另一个客服在线
	 * 
	 * @param contactAccount
	 * @param isContacting
	 */
	public void setIsOtherCSContacting(String contactAccount,
			boolean isContacting) {
		saveBoolean(OTHER_CS_CONTACTING + contactAccount, isContacting);
	}

	public boolean isOtherCSContacting(String contactAccount) {
		// Defaults to true, so another customer service counts as online until set to false.
		return getBoolean(OTHER_CS_CONTACTING + contactAccount, true);
	}

	public void setContactInfo(String contactAccount) {
		// A single fixed key, so each call overwrites the previous value.
		saveString(CONTACTINFO, contactAccount);
	}

	public String getContactInfo() {
		return getString(CONTACTINFO, "");
	}
	
	public void setContactscene(String contactAccount) {
		// The parameter named contactAccount is stored under the scene key, separate from
		// CONTACTINFO.
		saveString(CONTACTINFOSCENE, contactAccount);
	}

	public String getContactScene() {
		return getString(CONTACTINFOSCENE, "");
	}
}
