/*
 * Holds one activity record as plain strings with getters and setters, and is Serializable.
 * QGPActiveListView fills instances by parsing JSON, reads getRowId for paging, and uses
 * getActType and getActCommodityCount to pick a link. The adapter shows getActIconPath and
 * getActTheme.
 */
package com.pelmedor.activite.model;

import java.io.Serializable;

public class ActiveDemo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Id; // Id
	
	/**
	 * The list view sends the last loaded item's rowId when it asks for the next page.
	 */
	private String rowId; // 翻页时使用的行id

	/**
	 * The list view compares this as a string. "1" and "0" choose a link, and any other value,
	 * null included, shows an unsupported notice.
	 */
	private String ActType; // 活动类型

	private String ActTheme; // 活动主题

	private String ActIconPath; // 活动图标地址

	private String StartTime; // 开始时间

	private String EndTime; // 结束时间

	private String ExpiresInfo; // 过期信息

	private String RankNo; // 排名编码

	/**
	 * The list view treats only the exact string "1" as a single commodity. Any other value, null
	 * included, takes the several-commodity link.
	 */
	private String ActCommodityCount; // 商品数量 1有一件商品，大于1的话多件商品 0没有商品

	private String BgColor; // 背景颜色

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getActType() {
		return ActType;
	}

	public void setActType(String actType) {
		ActType = actType;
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

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getExpiresInfo() {
		return ExpiresInfo;
	}

	public void setExpiresInfo(String expiresInfo) {
		ExpiresInfo = expiresInfo;
	}

	public String getRankNo() {
		return RankNo;
	}

	public void setRankNo(String rankNo) {
		RankNo = rankNo;
	}

	public String getActCommodityCount() {
		return ActCommodityCount;
	}

	public void setActCommodityCount(String actCommodityCount) {
		ActCommodityCount = actCommodityCount;
	}

	public String getBgColor() {
		return BgColor;
	}

	public void setBgColor(String bgColor) {
		BgColor = bgColor;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
}
