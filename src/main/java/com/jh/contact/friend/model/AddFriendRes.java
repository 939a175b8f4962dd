package com.jh.contact.friend.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 加好友返回结果
 */
public class AddFriendRes extends ReturnInfo {
}
