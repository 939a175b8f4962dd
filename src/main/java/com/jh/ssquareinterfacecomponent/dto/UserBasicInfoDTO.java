package com.jh.ssquareinterfacecomponent.dto;

/**
 * 用户基本信息（CBC UserSV GetUserBasicInfoNew）
 */
public class UserBasicInfoDTO {
	/** 用户名 */
	private String Name;
	/** 头像 */
	private String HeadIcon;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getHeadIcon() {
		return HeadIcon;
	}

	public void setHeadIcon(String headIcon) {
		HeadIcon = headIcon;
	}
}
