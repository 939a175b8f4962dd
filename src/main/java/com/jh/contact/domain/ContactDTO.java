/*
 * A serializable contact record with id, names, avatar path, scene, position, sex, coordinates and
 * distance. Several accessors are named differently from the fields they read and write. Equality
 * is by user id only, and clone gives a shallow copy.
 */
package com.jh.contact.domain;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactDTO  implements Serializable, Cloneable  {
  
  private static final long serialVersionUID = 2836210118080217304L;
  
  private String userId;//用户id
  
  private String userName;//用户昵称
  
	private String msgId;
  
  private String userIconPath;//头像地址
 
  @Deprecated
  private String userAccount;//用户账号
  
  private String sceneId;//场景ID
  
  private String position;//职位
  
  private String displayName;//显示名称
  
  @Deprecated
  private String location;//位置
  
  private String sortLetters = "";
  
  private String sceneName;  //场景名称
  
  private boolean isNormal;
  
  /**
   * Coordinates are floats here, while GetNearUUserDTO keeps its coordinates as doubles.
   */
  private float longitude ;//坐标
  
  private float latitude ;//坐标
  
  private String sex;//性别
  
  private String userAppId ;
  
  private String realScenceType;
  
	private int distance;//距离
  
	private String toADUserId;
  public String getRealScenceType() {
		return realScenceType;
	}

	public void setRealScenceType(String realScenceType) {
		this.realScenceType = realScenceType;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getUserid() {
		return userId;
	}

  public void setUserid(String userid) {
		this.userId = userid;
	}

	/**
	 * getName and setName use userName, and getUrl and setUrl use userIconPath, which the list
	 * adapter passes to the header image as its url.
	 */
	public String getName() {
		return userName;
	}

	public void setName(String name) {
		this.userName = name;
	}

	public String getUrl() {
		return userIconPath;
	}

	public void setUrl(String url) {
		this.userIconPath = url;
	}

	public boolean isNormal() {
		return isNormal;
	}

	public void setNormal(boolean isNormal) {
		this.isNormal = isNormal;
	}

  public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * userAccount and location are deprecated but can still be read and written through these
	 * accessors.
	 */
	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Named scene type but stored in sceneId, so the SceneId that ContactSceneDTO copies in comes
	 * back out here.
	 */
	public String getSceneType() {
		return sceneId;
	}

	public void setSceneType(String sceneType) {
		this.sceneId = sceneType;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	/**
	 * Lists only isNormal, userId, userName and userIconPath; all other fields are left out of the
	 * text.
	 */
	@Override
	public String toString() {
		return "ContactDTO [isNormal=" + isNormal + ", userId=" + userId
				+ ", userName=" + userName + ", userIconPath=" + userIconPath
				+ "]";
	}
  
	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	
	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	
	public String getUserAppId() {
		return userAppId;
	}

	public void setUserAppId(String userAppId) {
		this.userAppId = userAppId;
	}
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getToADUserId() {
		return toADUserId;
	}

	public void setToADUserId(String toADUserId) {
		this.toADUserId = toADUserId;
	}

	/**
	 * Two contacts match when this one has a non-empty userId equal to the other's. With a null or
	 * empty userId, equals returns false even for the same object. Every other field is ignored,
	 * so two records for the same user in different scenes compare equal.
	 */
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof ContactDTO) {
			ContactDTO entity = (ContactDTO) o;
			if(!TextUtils.isEmpty(userId) && userId.equals(entity.getUserid())){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Object.clone copies every field value, and the covariant return type spares callers a cast.
	 */
	@Override
	public ContactDTO clone() throws CloneNotSupportedException {
		return (ContactDTO) super.clone();
	}
}
