package com.jh.contact.friend.model;

import java.util.Date;
import java.util.List;

/**
 * 用户详细资料
 */
public class User_InfoDTO {
	private String userId;
	private String userName;
	private String userIcon;
	private String gender;
	private Date userBirthday;
	private String userEmail;
	private String userPhone;
	private String userQQ;
	// 自定义资料项
	private List<UserDefineDTO> userExInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Date getUserBirthday() {
		return userBirthday;
	}

	public void setUserBirthday(Date userBirthday) {
		this.userBirthday = userBirthday;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserQQ() {
		return userQQ;
	}

	public void setUserQQ(String userQQ) {
		this.userQQ = userQQ;
	}

	public List<UserDefineDTO> getUserExInfo() {
		return userExInfo;
	}

	public void setUserExInfo(List<UserDefineDTO> userExInfo) {
		this.userExInfo = userExInfo;
	}
}
