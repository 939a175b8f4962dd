/*
 * Bean filled from the page's request; nothing here checks that minLength is at most maxLength or
 * that either is positive, and unset values read as 0.
 */
package com.jh.webviewcomponent.audio;

/**
 * 网页要求的录音参数：最长、最短秒数
 */
public class AudioRecordWTCParam {
	private int maxLength;
	private int minLength;

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}
}
