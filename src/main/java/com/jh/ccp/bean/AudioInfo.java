/*
 * Holds the address and duration of a voice message, with plain getters and setters and no checks.
 */
package com.jh.ccp.bean;

/**
 * 语音消息内容：文件地址和时长
 */
public class AudioInfo {
	private String url;
	private int duration;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
