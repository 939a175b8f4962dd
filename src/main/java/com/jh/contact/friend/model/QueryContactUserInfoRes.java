package com.jh.contact.friend.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 查询用户详细资料返回结果
 */
public class QueryContactUserInfoRes extends ReturnInfo {
	private User_InfoDTO Content;

	public User_InfoDTO getContent() {
		return Content;
	}

	public void setContent(User_InfoDTO content) {
		Content = content;
	}
}
