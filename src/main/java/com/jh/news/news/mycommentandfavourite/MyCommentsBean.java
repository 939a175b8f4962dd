/*
 * Serializable holder pairing a comment count with a list of MyCommentBean entries; the setter
 * keeps the given list by reference.
 */
package com.jh.news.news.mycommentandfavourite;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCommentsBean implements Serializable {

	private int CommentCount;// 评论数量
	private ArrayList<MyCommentBean> NewsList;// 评论列表

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public ArrayList<MyCommentBean> getNewsList() {
		return NewsList;
	}

	public void setNewsList(ArrayList<MyCommentBean> newsList) {
		NewsList = newsList;
	}

	
	
}
