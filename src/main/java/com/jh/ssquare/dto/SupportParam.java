/*
 * Holds one support as plain strings: its Id, an IUSInfoId, the app, the user's id, name and icon,
 * and CometUserId. It matches CommentParam's identity fields but has no content fields. Its user
 * field is spelled CometUserId, where CommentParam has ComentUserId.
 */
package com.jh.ssquare.dto;

/**
 * 赞参数（AddSupport 的 dto）
 */
public class SupportParam {
	private String Id;
	private String IUSInfoId;
	private String AppId;
	private String UserId;
	private String UserName;
	private String UserIcon;
	private String CometUserId;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getIUSInfoId() {
		return IUSInfoId;
	}

	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}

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

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserIcon() {
		return UserIcon;
	}

	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}

	public String getCometUserId() {
		return CometUserId;
	}

	public void setCometUserId(String cometUserId) {
		CometUserId = cometUserId;
	}
}
