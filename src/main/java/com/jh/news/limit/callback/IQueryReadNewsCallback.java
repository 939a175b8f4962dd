package com.jh.news.limit.callback;

import com.jh.news.limit.dto.QueryReadNewsDTO;

/**
 * 用户是否已付费阅读文章的查询结果
 */
public interface IQueryReadNewsCallback {
	void notifyNewsPayStatus(QueryReadNewsDTO data);
}
