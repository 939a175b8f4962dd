/*
 * Plain data holder for an advertisement message: sender and target ids, display name and icon,
 * numeric type and status codes, time, read flag, the body string and a list of MessageDetal parts
 * with text, image and link. It has no logic; each getter returns what the last setter stored,
 * null or 0 if never set.
 */
package com.jh.contact.domain;

import java.util.Date;
import java.util.List;

/**
 * 广告（红包）消息
 */
public class AdvertiseMessageDto {
	// 所属登录用户
	private String loginUserId;
	/**
	 * msgid identifies this message and fromid its sender.
	 */
	private String msgid;
	private String fromid;
	// 广告客服的用户id
	private String toADUserId;
	private String userName;
	private String iconPath;
	private String userAppid;
	/**
	 * Type, status and user status are plain ints; their meaning comes from the code that fills
	 * them.
	 */
	private int type;
	private int status;
	private int userStatus;
	private String sceneType;
	/**
	 * Stays null until set.
	 */
	private Date date;
	/**
	 * Defaults to false, so a new message counts as unread until setRead(true).
	 */
	private boolean read;
	/**
	 * Body kept as a single string, separate from the content list.
	 */
	private String receiveMsgbody;
	/**
	 * Defaults to 0 when never set.
	 */
	private int soundtime;
	/**
	 * A square is named here by id, app id and name, the same three fields SquareDTO carries.
	 */
	private String squareId;
	private String squareAppId;
	private String squareName;
	/**
	 * Stored by reference and may be null.
	 */
	private List<MessageDetal> content;

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getToADUserId() {
		return toADUserId;
	}

	public void setToADUserId(String toADUserId) {
		this.toADUserId = toADUserId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getUserAppid() {
		return userAppid;
	}

	public void setUserAppid(String userAppid) {
		this.userAppid = userAppid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getReceiveMsgbody() {
		return receiveMsgbody;
	}

	public void setReceiveMsgbody(String receiveMsgbody) {
		this.receiveMsgbody = receiveMsgbody;
	}

	public int getSoundtime() {
		return soundtime;
	}

	public void setSoundtime(int soundtime) {
		this.soundtime = soundtime;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getSquareAppId() {
		return squareAppId;
	}

	public void setSquareAppId(String squareAppId) {
		this.squareAppId = squareAppId;
	}

	public String getSquareName() {
		return squareName;
	}

	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}

	public List<MessageDetal> getContent() {
		return content;
	}

	public void setContent(List<MessageDetal> content) {
		this.content = content;
	}

	/**
	 * 广告消息的一条内容：文字、图片和链接
	 */
	public class MessageDetal {
		private String text;
		private String img;
		private String url;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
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
	}
}
