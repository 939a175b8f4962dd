/*
 * Serializable container for a list of news tags and a list of author records. Both lists are
 * stored and returned by reference, so the caller and this object share them.
 */
package com.jh.news.forum.bean;

import java.io.Serializable;
import java.util.List;

public class NewsTagAndAuthorData implements Serializable{

	/**
	 * Null until set.
	 */
	private List <NewsTag> NewsTags;
	private List <AuthorData> UserInfos;
	
	public List<NewsTag> getNewsTags() {
		return NewsTags;
	}
	public void setNewsTags(List<NewsTag> newsTags) {
		NewsTags = newsTags;
	}
	public List<AuthorData> getUserInfos() {
		return UserInfos;
	}
	public void setUserInfos(List<AuthorData> userInfos) {
		UserInfos = userInfos;
	}
	
}
