/*
 * Carries one joiner of an activity: ActId, the app, the user's id, account and nickname, and a
 * SubTime. Each field is an independent plain value with a getter and setter. Nothing here checks
 * that ActId matches an ActivityDTO Id or fills SubTime, which stays null until set.
 */
package com.jh.ssquare.dto;

import java.util.Date;

/**
 * 活动参与人（HubActivitySV SaveHubActivityJoiner）
 */
public class ActivityPartakeReqDTO {
	private String ActId;
	private String AppId;
	private String UserId;
	private String UserAccount;
	private String NickName;
	private Date SubTime;

	public String getActId() {
		return ActId;
	}

	public void setActId(String actId) {
		ActId = actId;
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

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public Date getSubTime() {
		return SubTime;
	}

	public void setSubTime(Date subTime) {
		SubTime = subTime;
	}
}
