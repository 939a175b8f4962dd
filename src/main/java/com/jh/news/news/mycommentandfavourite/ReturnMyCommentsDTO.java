/*
 * Adds the Data payload to the common ReturnInfo response; Data has no setter here.
 */
package com.jh.news.news.mycommentandfavourite;

import com.jh.common.bean.ReturnInfo;

/**
 * 我的评论接口的返回：Data 为一页评论和评论总数。
 */
public class ReturnMyCommentsDTO extends ReturnInfo {

	private MyCommentsBean Data;

	public MyCommentsBean getData() {
		return Data;
	}

}
