/*
 * Carries a video message's address, thumbnail, duration and total size through plain accessors;
 * being Serializable lets it travel inside an Intent.
 */
package com.jh.ccp.bean;

import java.io.Serializable;

/**
 * 视频消息内容：地址、缩略图、时长、大小（选视频时随 Intent 传递，所以可序列化）
 */
public class VideoInfo implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while the set of fields is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String thumbnail;
	private int duration;
	private int totalsize;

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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}
}
