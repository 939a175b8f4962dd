/*
 * Integer codes for the messageType field of incoming friend-notice JSON. parseFriendNotice
 * compares against them to choose the stored notice type.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;

/**
 * 申请好友消息类型
 */
@SuppressLint("ParserError")
public class FriendNoticeMessageType {
	public static final int ADD_FRIENDS = 1;	 	//添加好友
	public static final int AGREE_FRIENDS = 2;	 	//好友同意
	public static final int REFUSE_FRIENDS = 3;	 	//好友拒绝
	public static final int DELETE_FRIENDS = 4;	 	//删除好友
}
