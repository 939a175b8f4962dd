/*
 * Serializable record of one friend notice, filled by the message handler and stored by the notice
 * database helpers. The handler sets readState to 1 and noticeSource to 7, copies the friend's id,
 * name, avatar and the message content into friendExt, and derives noticeType from the message
 * type. It does not set noticeId or eventId. getNoticeContent turns noticeType into a fixed
 * Chinese display string.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;

import com.jh.contact.friend.db.FriendsNoticeContacts;

import java.io.Serializable;
import java.util.Date;

/**
 * 好友通知
 */
@SuppressLint("ParserError")
public class FriendNotice implements Serializable {


	private int readState;
	private Date messageTime;
	
	private String friendId;
	private String friendName;
	private String friendHead;
	
	private String noticeId;
	private String eventId;
	
	private int noticeSource;
	private String friendExt;
	
	/**
	 * Holds one of the FriendsNoticeContacts type constants. It stays 0 when the message type was
	 * not recognised.
	 */
	private int noticeType;
	
	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public Date getMessageTime() {
		return messageTime;
	}

	public void setMessageTime(Date messageTime) {
		this.messageTime = messageTime;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendHead() {
		return friendHead;
	}

	public void setFriendHead(String friendHead) {
		this.friendHead = friendHead;
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getFriendExt() {
		return friendExt;
	}

	public void setFriendExt(String friendExt) {
		this.friendExt = friendExt;
	}

	public int getNoticeSource() {
		return noticeSource;
	}

	public void setNoticeSource(int noticeSource) {
		this.noticeSource = noticeSource;
	}
	
	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	/**
	 * Checks five of the type constants in order. Any other noticeType, including the type_delete
	 * the handler can set and the default 0, returns an empty string.
	 */
	public String getNoticeContent() {
		String result = "";
		
		//对方已通过您的好友申请
		if(noticeType == FriendsNoticeContacts.type_added){
			result = "对方已通过您的好友申请";
		}//收到好友申请
		else if (noticeType == FriendsNoticeContacts.type_manage_apply) {
			result = "您接收到好友申请";
		}//已通过好友申请
		else if (noticeType == FriendsNoticeContacts.type_pass) {
			result = "已通过好友申请";
		}//对方已拒绝您的好友申请
		else if (noticeType == FriendsNoticeContacts.type_not_add) {
			result = "对方已拒绝您的好友申请";
		}//已拒绝好友申请
		else if (noticeType == FriendsNoticeContacts.type_refuse) {
			result = "已拒绝好友申请";
		}
		return result;
	}
}
