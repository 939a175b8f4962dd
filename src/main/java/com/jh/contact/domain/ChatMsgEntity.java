/*
 * Holds one chat message for display and storage: its text or spannable form, media paths, sender
 * and contact, delivery status and type code. Status and type use the int constants declared here.
 * Equality is by message id, and for one scene type the send time is compared as well. Instances
 * can be serialized or shallow-copied with clone.
 */
package com.jh.contact.domain;

import android.text.SpannableString;

import com.jh.publicContactinterface.model.ExtraContent;

import java.io.Serializable;
import java.util.Date;

public class ChatMsgEntity implements Serializable,Cloneable {

	private static final long serialVersionUID = 944509779525267452L;
	private boolean isRead = false;

	/**
	 * Read state is kept twice, in this int and in the isRead flag. The two are set independently,
	 * and neither setter updates the other.
	 */
	private int messageRead = 0;

	private SpannableString spannableString;
	private String img;
	
	private String localPath;	//本地路径

	private String url;
	
	private int isComMeg = 1;
	private boolean isOurSelf = false;

	private ExtraContent content;

	
	private int userStatus;
    private boolean isPlay=false;
    private String uploadGuid;
    private int type;
    private String sceneType = "";
	
	/**
	 * A new message starts as a text message in the uploading state until a caller sets it
	 * otherwise.
	 */
	private int messageType = CHAT_MSG_TYPE_TEXT;	//消息类型
	private int status = UPLOADING;	//发送状态
	/**
	 * date and dateChar are independent fields; setting one does not fill in the other.
	 */
	private Date date;
	private String dateChar;
	/**
	 * Values stored in status. Nothing here moves an entity from one state to the next; callers
	 * set each state.
	 */
	public static final int UPLOADING = 0;
	public static final int SUCCESS = 1;
	public static final int FAIL = 2;
	
	
	private String msgid; 

	private String userid; 
	
	/**
	 * Values for messageType. The codes are not contiguous, and 13 is declared further down among
	 * the admin codes.
	 */
	public static final int CHAT_MSG_TYPE_TEXT = 1;			//文本信息
	public static final int CHAT_MSG_TYPE_AUDIO = 2;		// 音频信息
	public static final int CHAT_MSG_TYPE_PIC = 3;			// 图片信息
	public static final int CHAT_MSG_TYPE_INITDATA = 4;		// 初始化会话
	public static final int CHAT_MSG_TYPE_CARD = 5;			// 名片信息
	public static final int CHAT_MSG_TYPE_VEDIO = 6;		// 视屏信息
	public static final int CHAT_MSG_TYPE_JOIN_QUIT = 10;	// 加入退出群
	public static final int CHAT_MSG_TYPE_JOIN_GROUP = 11;	// 创建群组
	public static final int CHAT_MSG_TYPE_OUT_GROUP = 12;	// 被踢出群组
	public static final int CHAT_MSG_TYPE_ADMIN_GAG = 14;	// 禁言
	public static final int CHAT_MSG_TYPE_ADMIN_NOT_GAG = 15;	// 解除禁言
	public static final int CHAT_MSG_TYPE_ADMIN_INVITE_MEMBER = 16;// 邀请成员加入群聊
	public static final int CHAT_MSG_TYPE_JOIN_GROUP_ADD_USER = 17;// 加入群聊（添加人员）
	public static final int ADMIN_DROP_GROUP = 18;//主人解散群
	public static final int MODIFY_GROUP_INFO = 19;//修改群名称或者描述
	public static final int CHAT_MSG_TYPE_ADMIN_SHUT_USER = 22;//管理员关闭单个用户权限
	public static final int CHAT_MSG_TYPE_ADMIN_NOT_SHUT_USER = 23;//管理员打开单个用户权限
	public static final int CHAT_MSG_TYPE_ADMIN_GAG_SEND_MESSAGE = 24;//管理员禁止聊天
	public static final int CHAT_MSG_TYPE_ADMIN_SHOT = 13;//禁言（普通成员）

	
	/**
	 * More messageType codes, declared out of numeric order, so check the whole list for
	 * collisions before adding a code.
	 */
	public static final int CHAT_MSG_TYPE_PRODUCT_INFO = 60;//商品卡片
	public static final int CHAT_MSG_TYPE_RED_PACKET = 20;	//红包消息

	public static final int CHAT_MSG_TYPE_SQUARE_WELCOME = 50;//欢迎类型
	public static final int CHAT_MSG_TYPE_SHARE_INFO = 80;//获取分享列表
	public static final int CHAT_MSG_TYPE_SHARE_INFO_TEXT = 81;//分享文本消息
	public static final int CHAT_MSG_TYPE_SHARE_INFO_IMAGE = 82;//分享图片消息
	public static final int CHAT_MSG_TYPE_SHARE_INFO_MULTIPLE = 83;//分享图文列表消息
	public static final int CHAT_MSG_TYPE_SEND_CARD = 84;//发送名片消息
	public static final int CHAT_MSG_TYPE_NEWS_SUMMARY = 70;//资讯一览
	public static final int Group_chat_end = 21;//类型:货柜聊天结束
	
	
	/**
	 * Group kind codes 1 and 2 share their values with CHAT_MSG_TYPE_TEXT and CHAT_MSG_TYPE_AUDIO,
	 * so a value alone does not tell which set it belongs to.
	 */
	public static final int TYPE_COMMON = 1;//类型:1=普通群组 2=公共号群组
	public static final int TYPE_AD = 2;//类型:1=普通群组 2=公共号群组
	
	private String squareId;
	
	private String squareAppId;//公共号群组请求参数
	
	private String squareName;//公共号群组群名

	public int getMessageRead() {
		return messageRead;
	}

	public void setMessageRead(int messageRead) {
		this.messageRead = messageRead;
	}

	public ExtraContent getContent() {
		return content;
	}

	public void setContent(ExtraContent content) {
		this.content = content;
	}


	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getUploadGuid() {
		return uploadGuid;
	}

	public void setUploadGuid(String uploadGuid) {
		this.uploadGuid = uploadGuid;
	}

	
	/**
	 * msgid drives equals. A null msgid never matches anything, not even the same object.
	 */
	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	// 窗口显示的内容
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getComMeg() {
		return isComMeg;
	}
	
	/**
	 * The contact attached to the message; clone shares this object with the copy rather than
	 * duplicating it.
	 */
	private ContactDTO contactDTO;

	/**
	 * 
	 * @return 好友
	 */
	public ContactDTO getContactDTO() {
		return contactDTO;
	}

	/**
	 * 
	 * @param userInfo
	 *          好友
	 */
	public void setContactDTO(ContactDTO userInfo) {
		this.contactDTO = userInfo;
	}
	

	public void setComMeg(int isComMeg) {
		this.isComMeg = isComMeg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private int soundTime;

	/**
	 * 
	 * @return 录音时间
	 */
	public int getSoundTime() {
		return soundTime;
	}

	/**
	 * 
	 * @param soundTime
	 *          录音时间
	 */
	public void setSoundTime(int soundTime) {
		this.soundTime = soundTime;
	}

	public boolean isOurSelf() {
		return isOurSelf;
	}

	public void setOurSelf(boolean isOurSelf) {
		this.isOurSelf = isOurSelf;
	}

	/**
	 * 
	 * @return 是否已读状态
	 */
	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * For the special scene type, equals compares this value to the millisecond, and a null date
	 * there makes the entity unequal to every other.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateChar() {
		return dateChar;
	}

	public void setDateChar(String dateChar) {
		this.dateChar = dateChar;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * 本地路径
	 * 
	 * @param localPath
	 *          本地路径
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}



	public String getSceneType() {
		return sceneType;
	}


	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}
	

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	/**
	 * 公共号群组请求参数
	 * @return 公共号群组
	 */
	public String getSquareAppId() {
		return squareAppId;
	}

	/**
	 * 设置公共号群组
	 * @param squareAppId 公共号群组
	 */
	public void setSquareAppId(String squareAppId) {
		this.squareAppId = squareAppId;
	}

	/**
	 * 公共号群组群名
	 * @return 公共号群组群名
	 */
	public String getSquareName() {
		return squareName;
	}
	
	/**
	 * 设置公共号群组
	 * @param squareName 公共号群组群名
	 */
	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}
	
	/**
	 * Uses Object.clone, so the copy gets the same field values and shares references such as
	 * date, content and contactDTO with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
    
	/**
	 * Only another ChatMsgEntity can match. When the argument's scene type equals the fixed scene
	 * string, the message ids must match and both dates must be non-null and equal. Otherwise a
	 * non-null matching msgid is enough. For example, two entities with msgid "a" and dates one
	 * second apart are equal under the ordinary rule but unequal under the scene rule.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ChatMsgEntity) {
			ChatMsgEntity entity = (ChatMsgEntity) o;
			//该场景类型下还需比较消息时间
			if("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(entity.getSceneType())){
				if(msgid != null && msgid.equals(entity.getMsgid()) && date != null && entity.date != null){
					if(date.compareTo(entity.date) == 0){
						result = true;
					}
				}
			}else{
				if(msgid != null && msgid.equals(entity.msgid) ){
					result = true;
				}
			}
		}
		return result;
	}


}
