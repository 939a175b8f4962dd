/*
 * Fetches one news item's information as a NewsInfoDto and passes it to a QueryNewsInfoCallback.
 * doTask builds a QueryReq from the running app's id and the given news id, posts it as JSON and
 * parses the reply. success() and fail() then forward the result to the callback before running
 * the base-class handling.
 */
package com.jh.news.company.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.model.QueryReq;
import com.jh.news.disclose.model.NewsInfoDto;
import com.jh.news.forum.callback.QueryNewsInfoCallback;
import com.jh.util.GsonUtil;

/**
 * 功能描述：获取新闻评论信息
 */
public class QueryNewsInfoTask extends BaseTask {
    /**
     * Built once when the class loads, from the address configured under NewsAddress followed by
     * the service path.
     */
    private static final String QUERY_URL = AddressConfig.getInstance().getAddress("NewsAddress")
            + "Pelmedor.AMP.News.SV.EnterpriseSV.svc/QueryNewsComment";
    private String newsId;
    private QueryNewsInfoCallback mCallback;
    private NewsInfoDto mDto;

    public QueryNewsInfoTask(String newsId, QueryNewsInfoCallback callback) {
        super();
        mCallback = callback;
        this.newsId = newsId;
    }

    @Override
    public void doTask() throws JHException {

        try {
            JHHttpClient client = ContextDTO.getWebClient();
            QueryReq param = new QueryReq();
            param.setAppId(AppSystem.getInstance().getAppId());
            param.setNewsId(newsId);
            String result = client.request(QUERY_URL,
                    GsonUtil.format(param));
            mDto = GsonUtil.parseMessage(result, NewsInfoDto.class);
        } catch (ContextDTO.UnInitiateException e) {
            // This case is only printed, so the task still reaches success() and hands the
            // callback a null mDto.
            e.printStackTrace();
        }

    }

    @Override
    public void success() {
        // The callback runs before the base success handling, and the same order is used in
        // fail().
        if (mCallback != null) {
            mCallback.onSuccess(mDto);
        }
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        if (mCallback != null) {
            mCallback.onFailed();
        }
        super.fail(errorMessage);
    }
}
