/*
 * Serializable bean for one chat message. It carries sender and receiver ids, sender display data,
 * a type code, text, url, image url, voice length, a millisecond timestamp, scene, source, square
 * fields and an ExtraContent with mentions. It has no logic: each field is a plain getter and
 * setter pair.
 */
package com.jh.publicContactinterface.model;

import java.io.Serializable;

/**
 * 一条聊天消息（推送通道收发的消息体）。type: 1文字 2语音 3图片 ...；source: 0普通用户发出 1客服发出；date 为毫秒时间
 */
public class MessageBody implements Serializable {
	private String msgId;
	// 发送者id
	private String fromid;
	// 接收者id
	private String id;
	// 发送者名称
	private String userName;
	// 发送者头像
	private String iconPath;
	// 发送者所属app
	private String userAppid;
	/**
	 * type and source are plain ints holding the codes listed in the class comment; nothing here
	 * checks them, and both read 0 until set.
	 */
	private int type;
	private String message;
	private String url;
	private String imageUrl;
	// 语音时长（秒）
	private int soundtime;
	/**
	 * A long millisecond value rather than a Date; it is 0 when unset.
	 */
	private long date;
	// 聊天场景
	private String sceneType;
	private int source;
	/**
	 * The three square fields have separate setters and are stored as given.
	 */
	private String squareId;
	private String squareAppid;
	private String squareName;
	// 来源，如 news
	private String fromeWhere;
	/**
	 * Stays null unless set, so readers must check it before reading mentions.
	 */
	private ExtraContent content;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSoundtime() {
		return soundtime;
	}

	public void setSoundtime(int soundtime) {
		this.soundtime = soundtime;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public String getSquareAppid() {
		return squareAppid;
	}

	public void setSquareAppid(String squareAppid) {
		this.squareAppid = squareAppid;
	}

	public String getSquareName() {
		return squareName;
	}

	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}

	public String getFromeWhere() {
		return fromeWhere;
	}

	public void setFromeWhere(String fromeWhere) {
		this.fromeWhere = fromeWhere;
	}

	public ExtraContent getContent() {
		return content;
	}

	public void setContent(ExtraContent content) {
		this.content = content;
	}
}
