package com.jh.news.forum.bean;

import java.io.Serializable;

/**
 * 论坛帖子作者信息（GetUserInfoAndTags 的 UserInfos 项）
 */
public class AuthorData implements Serializable {

	private String NewsId;
	private String UserId;
	private String UserName;
	private String Photo;
	private int Sex;// 0 未知，1 女，2 男
	private String Personalized;// 个性签名
	private String PhoneNumber;
	private String LiveCity;

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getPersonalized() {
		return Personalized;
	}

	public void setPersonalized(String personalized) {
		Personalized = personalized;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getLiveCity() {
		return LiveCity;
	}

	public void setLiveCity(String liveCity) {
		LiveCity = liveCity;
	}
}
