/*
 * Extends the common ReturnInfo reply with the single boolean that a praise lookup needs.
 */
package com.jh.news.praise.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 点赞查询的返回：Data 为 true 表示用户已点赞
 */
public class QueryReturnInfo extends ReturnInfo {
	private boolean Data;

	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}
}
