/*
 * Holds one extended-profile edit: the app and user ids, the item's code and its new content.
 * Unlike the write-only requests, every field has both a getter and a setter.
 */
package com.jh.news.usercenter.extensible.dto;

/**
 * 修改的一项扩展资料：应用、用户、资料项编码和新内容
 */
public class AddUserExInfoDTO {

	private String AppId;
	private String UserId;
	private String Code;
	private String Content;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
