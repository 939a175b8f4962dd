package com.jh.news.limit.callback;

import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;

/**
 * 推荐文章的阅读限制查询结果
 */
public interface IQueryNewsRecommendLimitStatusCallback {
	void getNewsLimitGroupData(QueryNewsLimitStatusDTO data);
}
