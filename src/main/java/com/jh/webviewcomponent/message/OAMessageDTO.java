/*
 * Bean for one OA push message; msgType is a free string and nothing here restricts it to the
 * three listed values, so readers should handle unknown types.
 */
package com.jh.webviewcomponent.message;

/**
 * OA推送消息：类型（approve/task/calendar）、标题和打开的网址
 */
public class OAMessageDTO {
	private String msgType;
	private String title;
	private String url;

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
