package com.jh.contact.friend.model;

/**
 * 按账号搜到的用户
 */
public class SearchUserInfo {
	private String uId;
	private String uName;
	private String uIcon;

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getuIcon() {
		return uIcon;
	}

	public void setuIcon(String uIcon) {
		this.uIcon = uIcon;
	}
}
