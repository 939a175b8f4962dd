/*
 * Parameters for publishing a picture-and-text post: content, full and thumbnail image urls, the
 * posting app and user, related topics and an IUSInfoId. Source starts at 9, the same value
 * NoticeContentDTO checks before it parses a post's Data as DataSubmit and returns its own Content
 * field.
 */
package com.jh.ssquare.dto;

import java.util.List;

public class IUSPicTextParamDTO {
	/**
	 * 内容
	 */
	private String Content;
	/*
	 * 内容图片
	 */	
	private String PhotoUrl;
	
	/**
	 * 缩略图
	 */
	private String SmPhotoUrl;	
	/**
	 * 来源，我要发表的
	 */
	private int Source = 9;
	
	/**
	 * 应用标识号，表明是从哪个应用发表的
	 */
	private String AppId;
	/**
	 * 用户头像
	 */
	private String UserIcon;
	/**
	 * 用户id
	 */
	private String UserId;
	/**
	 * 用户名称
	 */
	private String UserName;
	
	/**
	 * Topic has no initial value, so getTopic() returns null until setTopic is called.
	 */
	private List<TopicParamDTO> Topic;
	private String IUSInfoId;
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
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getSmPhotoUrl() {
		return SmPhotoUrl;
	}
	public void setSmPhotoUrl(String smPhotoUrl) {
		SmPhotoUrl = smPhotoUrl;
	}
	public String getPhotoUrl() {
		return PhotoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}
	public List<TopicParamDTO> getTopic() {
		return Topic;
	}
	public void setTopic(List<TopicParamDTO> topic) {
		Topic = topic;
	}
	/**
	 * IUSInfoId has no default, unlike Source, and stays null until set.
	 */
	public String getIUSInfoId() {
		return IUSInfoId;
	}
	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}
}
