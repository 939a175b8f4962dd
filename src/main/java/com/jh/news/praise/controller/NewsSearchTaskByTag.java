package com.jh.news.praise.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.util.GsonUtil;

import java.util.Date;

/**
 * 按标签搜索文章：lastTime 为空、newOld 为 "0" 时取最新一页，newOld 为 "1" 时取 lastTime 之前的一页
 */
public class NewsSearchTaskByTag extends BaseActivityTask {
	private static final int PAGE_SIZE = 20;
	private Date lastTime;
	private String newOld;
	private String tag;
	private IAddResult result;
	private ReturnNewsListDTO listDTO;

	public NewsSearchTaskByTag(BaseActivity activity, Date lastTime, String newOld, String tag,
			IAddResult result) {
		super(activity, null);
		this.lastTime = lastTime;
		this.newOld = newOld;
		this.tag = tag;
		this.result = result;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			TagReq req = new TagReq();
			req.appId = AppSystem.getInstance().getAppId();
			req.tag = tag;
			req.lastTime = lastTime;
			req.newOld = newOld;
			req.pageSize = PAGE_SIZE;
			String json = client.request(HttpUtil.URL_SEARCH_NEWS_SPECIL_BY_TAG, GsonUtil.format(req));
			listDTO = GsonUtil.parseMessage(json, ReturnNewsListDTO.class);
			if (listDTO == null) {
				throw new JHException("search failed");
			}
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (result != null) {
			result.success(listDTO);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (result != null) {
			result.fail(errorMessage);
		}
	}

	private static class TagReq {
		String appId;
		String tag;
		Date lastTime;
		String newOld;
		int pageSize;
	}
}
