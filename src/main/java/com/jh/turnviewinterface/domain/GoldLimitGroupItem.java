/*
 * Holds one GroupId string; a mapper that works by field name sees the capitalised GroupId.
 */
package com.jh.turnviewinterface.domain;

/**
 * 金币阅读限制的分组项
 */
public class GoldLimitGroupItem {

	private String GroupId;

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
}
