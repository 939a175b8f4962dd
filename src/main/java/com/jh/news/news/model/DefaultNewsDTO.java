/*
 * Gson fills both fields from the JSON keys named in SerializedName; the class has no setters.
 */
package com.jh.news.news.model;

import com.google.gson.annotations.SerializedName;

/** 栏目默认新闻（id 和标题） */
public class DefaultNewsDTO {

	@SerializedName("NewsId")
	private String newsId;
	@SerializedName("NewsTitle")
	private String newsTitle;

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

}
