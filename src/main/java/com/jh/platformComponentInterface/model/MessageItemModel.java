/*
 * Serializable bean for one piece of a message. It holds ids, timestamps, text and link fields,
 * media details such as thumbnail, local path, size and duration, and a read flag. It has no
 * logic: every field is a plain getter and setter pair, so any value, including null, is stored as
 * given.
 */
package com.jh.platformComponentInterface.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息中的一条内容（文字、图片、语音、视频、图文）
 */
public class MessageItemModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances serialized earlier readable, as long as the class
	 * changes only in compatible ways.
	 */
	private static final long serialVersionUID = 1L;


	private String ownerId;
	private String msgId;
	private String parentId;
	/**
	 * The Date setters keep the caller's object, so changing that Date later also changes this
	 * model.
	 */
	private Date createtime;
	private Date sendtime;
	private String title;
	private String description;
	private String picUrl;
	private String url;
	private String content;
	/**
	 * msgType, index, filetype, totalsize, duration and isread are primitives, so each reads 0
	 * until set rather than null.
	 */
	private int msgType;
	private int index;
	private int filetype;
	private String thumbnail;
	private String localpath;
	private int totalsize;
	private int duration;
	private int isread;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Date getSendtime() {
		return sendtime;
	}

	public void setSendtime(Date sendtime) {
		this.sendtime = sendtime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public int getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}
}
