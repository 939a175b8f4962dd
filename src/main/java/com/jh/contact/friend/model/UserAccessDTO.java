package com.jh.contact.friend.model;

/**
 * 个人资料某一项的可见范围设置
 */
public class UserAccessDTO {
	private String appId;
	private String userId;
	private String propertyName;
	private String propertyField;
	// 可见范围
	private int accessOption;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyField() {
		return propertyField;
	}

	public void setPropertyField(String propertyField) {
		this.propertyField = propertyField;
	}

	public int getAccessOption() {
		return accessOption;
	}

	public void setAccessOption(int accessOption) {
		this.accessOption = accessOption;
	}
}
