/*
 * Update-check result: success flag and message, new version, validity code, download URL,
 * description and package size. It is Serializable so it can go in an Intent extra, and every
 * field must stay serializable for that to keep working.
 */
package com.jh.common.bean;

import java.io.Serializable;

/**
 * 系统升级返回结果；经 Intent 传递，所以可序列化。
 */
public class UpdateReponse implements Serializable {
	/**
	 * These mirror ReturnInfo's success and message fields but are declared here, since this class
	 * does not extend ReturnInfo.
	 */
	private boolean IsSuccess;
	private String Message;
	// 新版本号
	private String NewVersion;
	// 0 应用无效，1 有效，2 有效且须强制更新
	private int IsValidApp;
	// 安装包下载地址
	private String DownLoadUrl;
	// 更新说明
	private String Description;
	// 安装包大小
	private float PackageSize;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public String getNewVersion() {
		return NewVersion;
	}

	public void setNewVersion(String newVersion) {
		this.NewVersion = newVersion;
	}

	public int getIsValidApp() {
		return IsValidApp;
	}

	public void setIsValidApp(int isValidApp) {
		this.IsValidApp = isValidApp;
	}

	public String getDownLoadUrl() {
		return DownLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.DownLoadUrl = downLoadUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		this.Description = description;
	}

	public float getPackageSize() {
		return PackageSize;
	}

	public void setPackageSize(float packageSize) {
		this.PackageSize = packageSize;
	}
}
