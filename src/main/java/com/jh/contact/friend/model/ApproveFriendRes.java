package com.jh.contact.friend.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 好友申请审批返回结果
 */
public class ApproveFriendRes extends ReturnInfo {
}
