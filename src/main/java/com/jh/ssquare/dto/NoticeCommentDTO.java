/*
 * Serializable model of one comment on a post: who wrote it, the post it belongs to, reply target,
 * text, audio, time, originating app and two status flags. Several accessor pairs share one field
 * under different names, so a write through either name is visible through both.
 */
package com.jh.ssquare.dto;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class NoticeCommentDTO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -8901939115766971057L;

	/**
	 * 评论id
	 */
	private String Id;
	
	/**
	 * 评论主题id
	 */
	private String IUSInfoId;
	/**
	 * 评论人头像
	 */
	private String UserIcon;
	
	/**
	 * 评论人id
	 */
	private String UserId;
	
	/**
	 * replyName has no default and is read and written through getReplyName and setReplyName.
	 */
	private String replyName;
	
	/**
	 * 评论人名称
	 */
	private String UserName;

	
	public String getAndroidPackage() {
		return AndroidPackage;
	}
	public void setAndroidPackage(String androidPackage) {
		AndroidPackage = androidPackage;
	}
	public String getAndroidUrl() {
		return AndroidUrl;
	}
	public void setAndroidUrl(String androidUrl) {
		AndroidUrl = androidUrl;
	}
	public String getAppName() {
		return AppName;
	}
	public void setAppName(String appName) {
		AppName = appName;
	}
	public int getAppType() {
		return AppType;
	}
	public void setAppType(int appType) {
		AppType = appType;
	}
	public String getCometAudio() {
		return CometAudio;
	}
	public void setCometAudio(String cometAudio) {
		CometAudio = cometAudio;
	}
	
	/**
	 * getUserIcon and getCommentUserPhotoUrl both read UserIcon.
	 */
	public String getUserIcon() {
		return UserIcon;
	}
	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	/**
	 * getUserName returns the raw field, possibly null or empty; getCommentUserName substitutes a
	 * placeholder instead.
	 */
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getReplyuid() {
		return Replyuid;
	}
	public void setReplyuid(String replyuid) {
		Replyuid = replyuid;
	}
	public String getCometContent() {
		return CometContent;
	}
	public void setCometContent(String cometContent) {
		CometContent = cometContent;
	}
	/**
	 * The Comet time accessors store into SubTime, and the CometUsrId accessors into CometUserId.
	 */
	public Date getCometTime() {
		return SubTime;
	}
	public void setCometTime(Date cometTime) {
		SubTime = cometTime;
	}
	public String getCometUsrId() {
		return CometUserId;
	}
	public void setCometUsrId(String cometUsrId) {
		CometUserId = cometUsrId;
	}
	private String AndroidPackage;
	private String AndroidUrl;
	private String AppName;
	private int AppType;
	private String CometAudio;
	
	/**
	 * 评论id
	 * @return
	 */
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	/**
	 * 返回评论主题id
	 * @return
	 */
	public String getNoticeId() {
		// The notice id accessors map to IUSInfoId.
		return IUSInfoId;
	}
	public void setNoticeId(String noticeId) {
		IUSInfoId = noticeId;
	}
	/**
	 * 获取评论人头像
	 * @return
	 */
	public String getCommentUserPhotoUrl() {
		return UserIcon;
	}
	public void setCommentUserPhotoUrl(String commentUserPhotoUrl) {
		UserIcon = commentUserPhotoUrl;
	}	
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public boolean isSendState() {
		return SendState;
	}
	public void setSendState(boolean sendState) {
		SendState = sendState;
	}
	private String AppId;
	private String Replyuid;
	private String CometContent;
	private String CometUserId;
	private Date SubTime;
	/**
	 * isDelete starts false and SendState starts true, so a new comment counts as not deleted and
	 * as sent until told otherwise.
	 */
	private boolean isDelete = false;
	private boolean SendState = true;//评论发表回传标识
	/**
	 * 获取评论人名称
	 * @return
	 */
	public String getCommentUserName() {
		// Returns a fixed placeholder string when UserName is null or empty, so callers never get
		// null from this getter.
		return TextUtils.isEmpty(UserName) ? "\u4f5a\u540d" : UserName;
	}	
	public void setCommentUserName(String commentUserName) {
		UserName = commentUserName;
	}
	public String getReplyName() {
		return replyName;
	}
	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
}
