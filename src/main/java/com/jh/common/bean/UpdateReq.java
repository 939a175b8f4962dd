/*
 * Update request: app id, host type, current and OS versions, network type, phone model and user
 * id, all as strings. Unlike CheckAppDTO it also carries device and user details. The capitalized
 * field names are the JSON keys when the object is mapped by field name.
 */
package com.jh.common.bean;

/**
 * 系统升级请求。
 */
public class UpdateReq {
	private String AppId;
	// 1 为 android
	private String HostType;
	// 当前版本号
	private String CurrentVersion;
	// 手机系统版本号
	private String SystemVersion;
	// 网络类型
	private String NetworkType;
	// 手机型号
	private String PhoneModel;
	// 用户id
	private String UserId;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getHostType() {
		return HostType;
	}

	public void setHostType(String hostType) {
		this.HostType = hostType;
	}

	public String getCurrentVersion() {
		return CurrentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.CurrentVersion = currentVersion;
	}

	public String getSystemVersion() {
		return SystemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.SystemVersion = systemVersion;
	}

	public String getNetworkType() {
		return NetworkType;
	}

	public void setNetworkType(String networkType) {
		this.NetworkType = networkType;
	}

	public String getPhoneModel() {
		return PhoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.PhoneModel = phoneModel;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}
}
