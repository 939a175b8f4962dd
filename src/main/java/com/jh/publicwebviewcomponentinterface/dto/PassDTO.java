/*
 * Carries the title and address used to open a web page, stored as given.
 */
package com.jh.publicwebviewcomponentinterface.dto;

/**
 * 打开网页所需的标题和网址
 */
public class PassDTO {
	private String title;
	private String url;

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
