/*
 * Describes shared content with a title, text, two photo addresses (PhotoUrl and SmPhotoUrl) and a
 * ShareUrl. All five are unchecked strings that stay null until set, so readers must handle a
 * share that has no photo.
 */
package com.jh.ssquare.dto;

/**
 * 分享来的内容（Source 不为 9 时的 Data）
 */
public class DataShare {
	private String Title;
	private String Content;
	private String PhotoUrl;
	private String SmPhotoUrl;
	private String ShareUrl;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPhotoUrl() {
		return PhotoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		PhotoUrl = photoUrl;
	}

	public String getSmPhotoUrl() {
		return SmPhotoUrl;
	}

	public void setSmPhotoUrl(String smPhotoUrl) {
		SmPhotoUrl = smPhotoUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
}
