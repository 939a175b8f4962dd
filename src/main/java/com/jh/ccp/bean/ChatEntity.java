/*
 * Holds one chat message with its sender, status flags, media details and local transfer state, as
 * a serializable bean with getters and setters. Instances sort by their date field through
 * compareTo, so a sorted list runs from oldest to newest. No other field plays any part in the
 * ordering.
 */
package com.jh.ccp.bean;

import java.io.Serializable;
import java.util.Date;

public class ChatEntity implements Comparable<ChatEntity>, Serializable {
	/**
	 * Fixed serialization id. Changing it makes previously serialized entities fail to deserialize
	 * with InvalidClassException, so keep it when fields change.
	 */
	private static final long serialVersionUID = 6780287993448368482L;

	private String chatid;// 主键，用于唯一标识聊天的消息
	private String ownerid;// 消息所属者Id
	private String fromid;// 消息的来源
	private int isfail; // 是否发送失败，1为失败，0为成功
	private int isread;// 是否读过
	private Date date;// 创建时间
	private String name;// 昵称
	private String headerIcon;// 头像
	private Date localDate;// 本地时间
	private int index;

	private String messageid;
	private String content;// 消息内容
	private int filetype;// 消息类型 0文字，1图片，2语音，3，视频，4，名片，5位置
	private int chattype;// 聊天类型 p2p，p2g
	private int issend;// 是否是发送 0为发送 1为接收
	private int duration; // 时长
	private int isnew;
	private String thumbnail;
	private int totalsize;
	private String localpath; // 文件路径
	private int progress;
	private boolean isCheck;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeaderIcon() {
		return headerIcon;
	}

	public void setHeaderIcon(String headerIcon) {
		this.headerIcon = headerIcon;
	}

	public Date getLocalDate() {
		return localDate;
	}

	public void setLocalDate(Date localDate) {
		this.localDate = localDate;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public int getChattype() {
		return chattype;
	}

	public void setChattype(int chattype) {
		this.chattype = chattype;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getIsfail() {
		return isfail;
	}

	public void setIsfail(int isfail) {
		this.isfail = isfail;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getIssend() {
		return issend;
	}

	public void setIssend(int issend) {
		this.issend = issend;
	}

	@Override
	public int compareTo(ChatEntity another) {
		Long thisTimeLond = this.date.getTime();
		Long anotherTimeLond = another.getDate().getTime();
		return thisTimeLond.compareTo(anotherTimeLond);
	}

	@Override
	public String toString() {
		// Prints only content, date and localDate, so ids and status flags do not show up in logs.
		return "ChatEntity [content=" + content + ", date=" + date
				+ ", localDate=" + localDate + "]";
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public int getIsnew() {
		return isnew;
	}

	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String videopath) {
		this.thumbnail = videopath;
	}

	public int getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
