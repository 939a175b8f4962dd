/*
 * Holds one activity as plain fields with a getter and setter each; nothing checks values or how
 * they relate, such as StartTime falling before EndTime. Unset fields keep Java defaults: null for
 * the strings and dates, 0 for ActStatus, ActType, RankNo and RCount, and false for IsJoin.
 */
package com.jh.ssquare.dto;

import java.util.Date;

/**
 * 活动（HubActivitySV GetHubActivityList 返回的一项），也缓存在 Activitys 表
 */
public class ActivityDTO {
	private String Id;
	private String ActTheme;
	private String ActIconPath;
	private int ActStatus;
	private int ActType;
	private String Description;
	/**
	 * StartTime and EndTime may be null, and TimeUtils.compareData returns 0 when either argument
	 * is null, the same result as for an earlier date.
	 */
	private Date StartTime;
	private Date EndTime;
	private String ExpiresInfo;
	private String Logo;
	private int RankNo;
	private int RCount;
	private boolean IsJoin;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getActTheme() {
		return ActTheme;
	}

	public void setActTheme(String actTheme) {
		ActTheme = actTheme;
	}

	public String getActIconPath() {
		return ActIconPath;
	}

	public void setActIconPath(String actIconPath) {
		ActIconPath = actIconPath;
	}

	public int getActStatus() {
		return ActStatus;
	}

	public void setActStatus(int actStatus) {
		ActStatus = actStatus;
	}

	public int getActType() {
		return ActType;
	}

	public void setActType(int actType) {
		ActType = actType;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public Date getStartTime() {
		return StartTime;
	}

	public void setStartTime(Date startTime) {
		StartTime = startTime;
	}

	public Date getEndTime() {
		return EndTime;
	}

	public void setEndTime(Date endTime) {
		EndTime = endTime;
	}

	public String getExpiresInfo() {
		return ExpiresInfo;
	}

	public void setExpiresInfo(String expiresInfo) {
		ExpiresInfo = expiresInfo;
	}

	public String getLogo() {
		return Logo;
	}

	public void setLogo(String logo) {
		Logo = logo;
	}

	public int getRankNo() {
		return RankNo;
	}

	public void setRankNo(int rankNo) {
		RankNo = rankNo;
	}

	public int getRCount() {
		return RCount;
	}

	public void setRCount(int rCount) {
		RCount = rCount;
	}

	/**
	 * The getter is named isIsJoin because it puts "is" in front of the field name IsJoin as it
	 * stands.
	 */
	public boolean isIsJoin() {
		return IsJoin;
	}

	public void setIsJoin(boolean isJoin) {
		IsJoin = isJoin;
	}
}
