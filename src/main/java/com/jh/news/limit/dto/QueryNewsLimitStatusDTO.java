package com.jh.news.limit.dto;

/**
 * 查询文章阅读限制的返回
 */
public class QueryNewsLimitStatusDTO {
	private QueryNewsLimitGroup Data;

	public QueryNewsLimitGroup getData() {
		return Data;
	}

	public void setData(QueryNewsLimitGroup data) {
		Data = data;
	}
}
