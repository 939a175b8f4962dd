/*
 * Reuses the request, parse and callback flow of NewsSearchTask and overrides only the address and
 * the body. The search is therefore by tag and paged by time instead of by page index.
 */
package com.jh.news.praise.controller;

import com.jh.app.util.BaseActivity;
import com.jh.common.app.application.AppSystem;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;

import java.util.Date;

/**
 * 按标签搜索文章：lastTime 为空、newOld 为 "0" 时取最新一页，newOld 为 "1" 时取 lastTime 之前的一页
 */
public class NewsSearchTaskByTag extends NewsSearchTask {
	private Date lastTime;
	private String newOld;
	private String tag;

	public NewsSearchTaskByTag(BaseActivity activity, Date lastTime, String newOld, String tag,
			IAddResult result) {
		// Uses the protected parent constructor, so keyword and pageIndex stay unset. Neither is
		// read, because getRequest is overridden.
		super(activity, result);
		this.lastTime = lastTime;
		this.newOld = newOld;
		this.tag = tag;
	}

	@Override
	protected String getUrl() {
		return HttpUtil.URL_SEARCH_NEWS_SPECIL_BY_TAG;
	}

	@Override
	protected Object getRequest() {
		TagReq req = new TagReq();
		req.appId = AppSystem.getInstance().getAppId();
		req.tag = tag;
		req.lastTime = lastTime;
		req.newOld = newOld;
		req.pageSize = PAGE_SIZE;
		return req;
	}

	private static class TagReq {
		String appId;
		String tag;
		Date lastTime;
		String newOld;
		int pageSize;
	}
}
