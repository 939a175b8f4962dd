/*
 * Plain bean for one item shared to the square, wrapped as {"dto":...} when sent. String fields
 * start null and AppType and Source start 0. The getters return exactly what the setters stored,
 * with no checks or defaults, so any validation must happen before sending.
 */
package com.jh.common.dto;

/**
 * 分享到广场后提交给分享服务的内容，发送时包在 {"dto":...} 中。
 */
public class ShareInfoDto {
	private String AppId;
	private String AppName;
	/**
	 * AppType is a bare int code; this class defines none of its values and accepts any int.
	 */
	private int AppType;
	// 分享内容id
	private String IUSInfoId;
	private String Title;
	private String Content;
	/**
	 * PhotoUrl is the full picture, kept apart from the SmPhotoUrl thumbnail below, so both can be
	 * sent together.
	 */
	private String PhotoUrl;
	// 缩略图
	private String SmPhotoUrl;
	/**
	 * ShareUrl is stored as given; nothing here checks that it is a valid address.
	 */
	private String ShareUrl;
	// 来源类型
	private int Source;
	/**
	 * UserId, UserName and UserIcon identify the user attached to the shared item and are sent
	 * along with the content.
	 */
	private String UserId;
	private String UserName;
	private String UserIcon;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String appName) {
		this.AppName = appName;
	}

	public int getAppType() {
		return AppType;
	}

	public void setAppType(int appType) {
		this.AppType = appType;
	}

	public String getIUSInfoId() {
		return IUSInfoId;
	}

	public void setIUSInfoId(String iUSInfoId) {
		this.IUSInfoId = iUSInfoId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		this.Content = content;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.PhotoUrl = photoUrl;
	}

	public String getSmPhotoUrl() {
		return SmPhotoUrl;
	}

	public void setSmPhotoUrl(String smPhotoUrl) {
		this.SmPhotoUrl = smPhotoUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.ShareUrl = shareUrl;
	}

	public int getSource() {
		return Source;
	}

	public void setSource(int source) {
		this.Source = source;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getUserIcon() {
		return UserIcon;
	}

	public void setUserIcon(String userIcon) {
		this.UserIcon = userIcon;
	}
}
