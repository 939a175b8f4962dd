package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.GsonUtil;

/**
 * 从服务器查询当前用户是否收藏了该文章：已收藏走 success，未收藏或出错走 fail
 */
public class GetCollectTask extends BaseActivityTask {

	private ReturnNewsDTO newsDTO;
	private IAddResult addResult;

	public GetCollectTask(BaseActivity activity, ReturnNewsDTO newsDTO, IAddResult addResult) {
		super(activity, null);
		this.newsDTO = newsDTO;
		this.addResult = addResult;
	}

	@Override
	public void doTask() throws JHException {
		String result;
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			FavorReq req = new FavorReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(newsDTO.getNewsId());
			result = client.request(HttpUtil.URL_GET_COLLECT_STATE, GsonUtil.format(req));
		} catch (Exception e) {
			throw new JHException("GetCollectTask error");
		}
		// 返回 null 或 "false" 表示未收藏
		if (result == null || result.trim().equalsIgnoreCase("false")) {
			newsDTO.setCurrentUserFavStatus(false);
			throw new JHException("not yet collect");
		}
		newsDTO.setCurrentUserFavStatus(true);
	}

	@Override
	public void success() {
		super.success();
		if (addResult != null) {
			addResult.success(newsDTO);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (addResult != null) {
			addResult.fail(newsDTO);
		}
	}
}
