/*
 * Carries one praise entry for a notice: who gave it, their display name and icon, the related app
 * with its Android package and url, and a timestamp. Several fields have two accessor names each,
 * so a value written through one name is read back through the other. Only the display-name getter
 * adds logic.
 */
package com.jh.ssquare.dto;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class NoticePraiseDTO implements Serializable {

	/**
	 * Pinned so serialized instances stay readable while the field layout holds; renaming or
	 * retyping fields still breaks forms written before the change.
	 */
	private static final long serialVersionUID = -1582023846441791902L;
	
	private String Id;
	
	private String CometUserId;
	
	private String IUSInfoId;
	
	private String UserId;
	
	private String UserName;
	
	private String UserIcon;
	
	private String AppId;
	
	private String AppName;
	
	private int AppType;
	/**
	 * Shared by getSupportTime/setSupportTime and getSubTime/setSubTime.
	 */
	private Date SubTime;
	
	
	public String getAndroidPackage() {
		return AndroidPackage;
	}

	public void setAndroidPackage(String androidPackage) {
		AndroidPackage = androidPackage;
	}

	public String getAndroidUrl() {
		return AndroidUrl;
	}

	public void setAndroidUrl(String androidUrl) {
		AndroidUrl = androidUrl;
	}

	private String AndroidPackage;
	
	private String AndroidUrl;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getCometUserId() {
		return CometUserId;
	}

	public void setCometUserId(String cometUserId) {
		CometUserId = cometUserId;
	}

	public Date getSupportTime() {
		return SubTime;
	}

	public void setSupportTime(Date supportTime) {
		SubTime = supportTime;
	}

    /**
     * Alias of getIUSInfoId; both read IUSInfoId.
     */
    public String getNoticeId()
	{
		return this.IUSInfoId;
	}
	
	public void setNoticeId(String noticeId) {
		IUSInfoId = noticeId;
	}

	/**
	 * Reads UserId, the same field as getUserId.
	 */
	public String getSupport_UId() {
		return UserId;
	}

	public void setSupport_UId(String support_UId) {
		UserId = support_UId;
	}

	/**
	 * Null and "" both yield the fixed fallback name, so this never returns an empty name; the
	 * setter still stores the raw value.
	 */
	public String getUserName() {
		return TextUtils.isEmpty(UserName)?"佚名":UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * Same field as getUserIcon/setUserIcon.
	 */
	public String getUserPhotoUrl() {
		return UserIcon;
	}

	public void setUserPhotoUrl(String userPhotoUrl) {
		UserIcon = userPhotoUrl;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		AppName = appName;
	}

	public int getAppType() {
		return AppType;
	}

	public void setAppType(int appType) {
		AppType = appType;
	}

	public String getIUSInfoId() {
		return IUSInfoId;
	}

	public void setIUSInfoId(String iUSInfoId) {
		IUSInfoId = iUSInfoId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserIcon() {
		return UserIcon;
	}

	public void setUserIcon(String userIcon) {
		UserIcon = userIcon;
	}

	public Date getSubTime() {
		return SubTime;
	}

	public void setSubTime(Date subTime) {
		SubTime = subTime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
