package com.jh.commercia.bean;

/**
 * 上传头像的请求：用户ID及Base64编码的图片
 */
public class PostUserPhotoDTO {

	private String userId;
	private String userPhoto;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

}
