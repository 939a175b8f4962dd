/*
 * Request bean that uploads a share to get a share address back, wrapped as {"param":...} when
 * sent. Every value is a plain field with no validation. Until set, strings are null, ShareType is
 * 0 and Anonymous is false.
 */
package com.jh.common.dto;

/**
 * 上传分享信息以换取分享地址的请求，发送时包在 {"param":...} 中。
 */
public class UploadShareInfo {
	private String AppId;
	private String UserId;
	// 分享目标（应用包名或广场）
	private String ShareTo;
	// 分享的页面地址
	private String Url;
	/**
	 * ShareType is an int code whose values are not defined in this class.
	 */
	private int ShareType;
	private String LocationId;
	// 是否匿名用户
	private boolean Anonymous;
	// 分享内容
	private String Content;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getShareTo() {
		return ShareTo;
	}

	public void setShareTo(String shareTo) {
		this.ShareTo = shareTo;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}

	public int getShareType() {
		return ShareType;
	}

	public void setShareType(int shareType) {
		this.ShareType = shareType;
	}

	public String getLocationId() {
		return LocationId;
	}

	public void setLocationId(String locationId) {
		this.LocationId = locationId;
	}

	/**
	 * The boolean getter uses the is-prefix, so the property reads as anonymous while the field is
	 * Anonymous.
	 */
	public boolean isAnonymous() {
		return Anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.Anonymous = anonymous;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}
}
