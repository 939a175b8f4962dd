/*
 * Holds one comment as plain strings: its own Id, an IUSInfoId, the app, the user's id, name and
 * icon, ComentUserId, and the CometContent and CometAudio values. Names are kept exactly as
 * spelled; SupportParam's similar user field is spelled CometUserId, so code that sets both types
 * cannot share one field name.
 */
package com.jh.ssquare.dto;

/**
 * 评论参数（AddComment 的 dto）
 */
public class CommentParam {
	private String Id;
	private String IUSInfoId;
	private String AppId;
	private String UserId;
	private String UserName;
	private String UserIcon;
	private String ComentUserId;
	/**
	 * CometContent and CometAudio are separate strings. Nothing here requires either one to be set
	 * or stops both from being set.
	 */
	private String CometContent;
	private String CometAudio;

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

	public String getComentUserId() {
		return ComentUserId;
	}

	public void setComentUserId(String comentUserId) {
		ComentUserId = comentUserId;
	}

	public String getCometContent() {
		return CometContent;
	}

	public void setCometContent(String cometContent) {
		CometContent = cometContent;
	}

	public String getCometAudio() {
		return CometAudio;
	}

	public void setCometAudio(String cometAudio) {
		CometAudio = cometAudio;
	}
}
