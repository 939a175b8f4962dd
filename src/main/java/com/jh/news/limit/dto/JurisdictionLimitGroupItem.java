package com.jh.news.limit.dto;

/**
 * 权限组：[{"GroupId": "", "Name": "", "PicUrl": ""}]
 */
public class JurisdictionLimitGroupItem {
	private String GroupId;
	private String Name;
	private String PicUrl;

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
}
