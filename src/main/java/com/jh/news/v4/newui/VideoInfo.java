package com.jh.news.v4.newui;

import java.io.Serializable;

/**
 * 本地视频信息：路径、缩略图、时长、大小。
 */
public class VideoInfo implements Serializable {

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

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setTotalsize(int totalsize) {
		this.totalsize = totalsize;
	}

}
