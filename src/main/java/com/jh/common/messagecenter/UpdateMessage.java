/*
 * Serializable holder for an update notice, covering the package, app name, version, download URL
 * and notes. All of these are strings read through getters only.
 */
package com.jh.common.messagecenter;

import java.io.Serializable;

/**
 * 推送的应用更新消息
 */
public class UpdateMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String PackageCode;// 包名
	private String PackageName;// 应用名
	/**
	 * This is a string, so it must be parsed before it can be compared with the int version code
	 * used by PacketManagerImp.
	 */
	private String VersionCode;
	private String VersionName;
	private String Url;// 下载地址
	private String Message;// 更新说明

	public String getPackageCode() {
		return PackageCode;
	}

	public String getPackageName() {
		return PackageName;
	}

	public String getVersionCode() {
		return VersionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public String getUrl() {
		return Url;
	}

	public String getMessage() {
		return Message;
	}
}
