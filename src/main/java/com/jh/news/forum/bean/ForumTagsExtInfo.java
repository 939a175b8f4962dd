package com.jh.news.forum.bean;

import com.jh.common.bean.ReturnInfoExt;

/**
 * GetUserInfoAndTags 的返回，Data 为标签列表和作者列表
 */
public class ForumTagsExtInfo extends ReturnInfoExt {
	private NewsTagAndAuthorData Data;

	public NewsTagAndAuthorData getData() {
		return Data;
	}

	public void setData(NewsTagAndAuthorData data) {
		Data = data;
	}
}
