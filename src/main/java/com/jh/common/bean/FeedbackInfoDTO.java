/*
 * Feedback or report content sent by the client: app and package ids, client version, text, device
 * model and OS, processing state, the user, an opinion type, and an optional news id and title.
 * Each field is set on its own, and nothing here checks them or ties them together.
 */
package com.jh.common.bean;

/**
 * 意见反馈（新闻举报）内容。
 */
public class FeedbackInfoDTO {
	private String AppId;
	private String AppPackageId;
	private String ClientVersion;
	// 反馈内容
	private String Description;
	private String PhoneModel;
	private String PhoneOS;
	/**
	 * A string, not a number or enum, so any text is accepted.
	 */
	private String ProcessState;
	private String UserId;
	private String UserName;
	// 1为新闻举报
	private int OpinionInfoType;
	/**
	 * Callers set the news id and title directly; nothing here ties them to OpinionInfoType.
	 */
	private String NewsId;
	private String NewsTitle;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getAppPackageId() {
		return AppPackageId;
	}

	public void setAppPackageId(String appPackageId) {
		this.AppPackageId = appPackageId;
	}

	public String getClientVersion() {
		return ClientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.ClientVersion = clientVersion;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public String getPhoneModel() {
		return PhoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.PhoneModel = phoneModel;
	}

	public String getPhoneOS() {
		return PhoneOS;
	}

	public void setPhoneOS(String phoneOS) {
		this.PhoneOS = phoneOS;
	}

	public String getProcessState() {
		return ProcessState;
	}

	public void setProcessState(String processState) {
		this.ProcessState = processState;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public int getOpinionInfoType() {
		return OpinionInfoType;
	}

	public void setOpinionInfoType(int opinionInfoType) {
		this.OpinionInfoType = opinionInfoType;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		this.NewsId = newsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.NewsTitle = newsTitle;
	}
}
