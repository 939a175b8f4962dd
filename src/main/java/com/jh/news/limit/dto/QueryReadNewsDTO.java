package com.jh.news.limit.dto;

/**
 * QueryReadNews 的返回：Data 为 true 表示用户已付费阅读过该文章
 */
public class QueryReadNewsDTO {
	private boolean Data;

	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}
}
