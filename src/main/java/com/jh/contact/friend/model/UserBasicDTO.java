package com.jh.contact.friend.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 好友基本信息（好友列表、搜索结果）
 */
public class UserBasicDTO implements Serializable {
	// 所属登录用户
	private String ownerId;
	private String userId;
	private String userName;
	private String userIcon;
	// 备注名
	private String remark;
	private String pinYin;
	// 拼音首字母，用于分组排序
	private String shortLetter;
	// 成为好友的时间
	private Date subDate;
	// 是否仍是好友
	private boolean IsValid;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getShortLetter() {
		return shortLetter;
	}

	public void setShortLetter(String shortLetter) {
		this.shortLetter = shortLetter;
	}

	public Date getSubDate() {
		return subDate;
	}

	public void setSubDate(Date subDate) {
		this.subDate = subDate;
	}

	public boolean isIsValid() {
		return IsValid;
	}

	public void setIsValid(boolean isValid) {
		IsValid = isValid;
	}

	/**
	 * 同一个好友（userId相同）：好友列表按它查找、更新和删除
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof UserBasicDTO && userId != null && userId.equals(((UserBasicDTO) o).userId);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
