package com.jh.pfc.bean;

/**
 * 图片消息内容：原图和缩略图地址
 */
public class PictrueInfo {
	private String url;
	private String thumbnail;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
}
