/*
 * Event object carrying the single address the current web page should load.
 */
package com.jh.publicwebviewcomponentinterface.event;

/**
 * 让当前网页加载一个网址
 */
public class WebViewUrlEvent {
	private String webUrl;

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
