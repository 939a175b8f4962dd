/*
 * Write-only request body pairing a user id with the photo value; nothing here reads the fields
 * back.
 */
package com.jh.news.usercenter.model;

/**
 * 提交用户头像的请求：UserPhoto 为头像地址或图片的 Base64
 */
public class PostUserPhotoDTO {
	private String UserId;
	private String UserPhoto;

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
}
