package com.jh.news.limit.dto;

/**
 * 付费组：[{"GroupId": "", "Gold": "", "Name": "", "PicUrl": ""}]
 */
public class GoldLimitGroupItem {
	private String GroupId;
	private long Gold;
	private String Name;
	private String PicUrl;

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public long getGold() {
		return Gold;
	}

	public void setGold(long gold) {
		Gold = gold;
	}
}
