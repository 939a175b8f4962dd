/*
 * Plain bean for a group's unread message count together with a scene type string; it is marked
 * deprecated and holds no logic beyond getters and setters.
 */
package com.jh.contact.group.model;

/**
 * 未读消息
 */
@Deprecated
public class NewContactMessage {
	private String groupId;
	private int newMessageCount;
	private String scenceType;
	public String getScenceType() {
		return scenceType;
	}
	public void setScenceType(String scenceType) {
		this.scenceType = scenceType;
	}
	public int getNewMessageCount() {
		return newMessageCount;
	}
	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
