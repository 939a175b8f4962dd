/*
 * Topic record with id, app id, name, icon and welcome text, filled through setters; every field
 * is a plain string that stays null until set, and nothing is checked.
 */
package com.jh.contact.domain;

/**
 * 话题（群聊）
 */
public class ReturnTopicDTO {
	private String id;
	private String appId;
	private String name;
	private String icon;
	// 欢迎语
	private String wel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWel() {
		return wel;
	}

	public void setWel(String wel) {
		this.wel = wel;
	}
}
