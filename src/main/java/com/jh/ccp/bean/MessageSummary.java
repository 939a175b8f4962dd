/*
 * Summary row for one conversation: latest message content and time, sender, title, unread count,
 * pin state and pin time, and display extras such as a styled SpannableString. equals matches on
 * chatid plus ownerid, while hashCode uses chatid alone, so equal objects always hash alike.
 * compareTo puts pinned conversations first, newest pin first, then unpinned ones, newest message
 * first.
 */
package com.jh.ccp.bean;

import android.text.SpannableString;

import java.io.Serializable;
import java.util.Date;

public class MessageSummary implements Comparable<MessageSummary> , Serializable
{
	private static final long serialVersionUID = 1272869004077235282L;
	
	private String chatid;// 主键，用于唯一标识聊天的消息
	private String ownerid;// 消息所属者Id
	private String fromid;// 消息的来源
	private String fromName;
	private String header; // 头像
	private String content;// 消息内容
	private String chatTitle;
	private int chattype;// 聊天类型 p2p，p2g
	private int filetype;// 消息内容的类型
	private int count;
	private int state; //0:P2P，1:Group 

	private boolean istop;
	private Date mestime;// 创建时间
	private Date toptime;// 置顶时间
	private boolean isReadAudio = false;//音频阅读标志
	private SpannableString spannableString;
	/**
	 * Defaults to an empty string, not null, so callers can compare it without a null check.
	 */
	private String sceneType = ""; //场景类型
	/**
	 * Starts true, so a summary counts as read until setRead(false) is called.
	 */
	private boolean isRead = true;
	
	public SpannableString getSpannableString() {
		return spannableString;
	}

	public void setSpannableString(SpannableString spannableString) {
		this.spannableString = spannableString;
	}

	public boolean isReadAudio() {
		return isReadAudio;
	}

	public void setReadAudio(boolean isReadAudio) {
		this.isReadAudio = isReadAudio;
	}

	public String getChatTitle() {
		return chatTitle;
	}

	public void setChatTitle(String chatTitle) {
		this.chatTitle = chatTitle;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public int getChattype() {
		return chattype;
	}

	public void setChattype(int chattype) {
		this.chattype = chattype;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getMessageDate() {
		return mestime;
	}

	public void setMessageDate(Date mestime) {
		this.mestime = mestime;
	}

	public Date getTopDate() {
		return toptime;
	}

	public void setTopDate(Date toptime) {
		this.toptime = toptime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getOwnerid() {
		return ownerid;
	}

	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}

	public boolean isTop() {
		return istop;
	}

	public void setIstop(boolean istop) {
		this.istop = istop;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public boolean isRead() {
    	return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

    @Override
	public int hashCode() {
		// chatid must be non-null. The hash depends only on chatid, so it stays consistent with
		// equals and does not change when count changes.
		return chatid.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		if (o instanceof MessageSummary) {
			MessageSummary record = (MessageSummary) o;
			if (this.chatid.equals(record.getChatid()) &&
					this.ownerid.equals(record.getOwnerid())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// 置顶的排在前面，都置顶时按置顶的时间降序
	// 都没有置顶，按消息时间降序
	@Override
	public int compareTo(MessageSummary another) {
		if (another.isTop()) {
			if (istop) {
				return another.getTopDate().compareTo(toptime);
			} else {
				return 1;
			}
		} else if (istop) {
			return -1;
		} else {
			return another.getMessageDate().compareTo(mestime);
		}
	}
}
