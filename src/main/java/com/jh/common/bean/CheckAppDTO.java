/*
 * Carries the app id, current version and host type for an update check. All three are strings, so
 * HostType is sent as text, and nothing here checks them.
 */
package com.jh.common.bean;

/**
 * 检查应用更新的请求。
 */
public class CheckAppDTO {
	private String AppId;
	private String CurrentVersion;
	// 1 为 android
	private String HostType;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getCurrentVersion() {
		return CurrentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.CurrentVersion = currentVersion;
	}

	public String getHostType() {
		return HostType;
	}

	public void setHostType(String hostType) {
		this.HostType = hostType;
	}
}
