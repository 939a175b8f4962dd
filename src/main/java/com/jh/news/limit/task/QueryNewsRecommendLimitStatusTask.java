package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.model.QueryReq;
import com.jh.news.limit.callback.IQueryNewsRecommendLimitStatusCallback;
import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;
import com.jh.util.GsonUtil;

/**
 * 查询推荐文章的阅读限制（权限组、金币组、投稿人）
 */
public class QueryNewsRecommendLimitStatusTask extends BaseTask {
	private String newsId;
	private QueryNewsLimitStatusDTO data;
	private IQueryNewsRecommendLimitStatusCallback callback;

	public QueryNewsRecommendLimitStatusTask(String newsId) {
		this.newsId = newsId;
	}

	public void setCallback(IQueryNewsRecommendLimitStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			QueryReq req = new QueryReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(newsId);
			String result = client.request(AddressConfig.getInstance().getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsLimitStatus", GsonUtil.format(req));
			data = GsonUtil.parseMessage(result, QueryNewsLimitStatusDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null)
			callback.getNewsLimitGroupData(data);
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null)
			callback.getNewsLimitGroupData(null);
	}
}
