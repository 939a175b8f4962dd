/*
 * Serializable pair linking one news id to one tag name, with plain accessors and no checks.
 */
package com.jh.news.forum.bean;

import java.io.Serializable;

public class NewsTag implements Serializable{

	private String NewsId;
	private String TagsName;//标签
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getTagsName() {
		return TagsName;
	}
	public void setTagsName(String tagsName) {
		TagsName = tagsName;
	}


}
