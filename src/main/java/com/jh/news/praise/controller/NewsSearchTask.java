/*
 * Runs a paged keyword search as a BaseActivityTask. doTask builds the body from getRequest, posts
 * it to getUrl with the shared web client and parses the reply into listDTO. success then hands
 * that list to the IAddResult. Subclasses change only getUrl and getRequest to send another kind
 * of search through the same flow.
 */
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

/**
 * 按关键字搜索文章（分页）；按标签搜索见 NewsSearchTaskByTag，只是请求地址和参数不同
 */
public class NewsSearchTask extends BaseActivityTask {
	protected static final int PAGE_SIZE = 20;
	private String keyword;
	private int pageIndex;
	private IAddResult result;
	private ReturnNewsListDTO listDTO;

	public NewsSearchTask(BaseActivity activity, String keyword, IAddResult result, int pageIndex) {
		this(activity, result);
		this.keyword = keyword;
		this.pageIndex = pageIndex;
	}

	/**
	 * Leaves keyword and pageIndex unset; this constructor is for subclasses that build their own
	 * request.
	 */
	protected NewsSearchTask(BaseActivity activity, IAddResult result) {
		super(activity, null);
		this.result = result;
	}

	/**
	 * 搜索的地址
	 */
	protected String getUrl() {
		return HttpUtil.URL_SEARCH_NEWS_SPECIL;
	}

	/**
	 * 搜索的参数
	 */
	protected Object getRequest() {
		SearchReq req = new SearchReq();
		req.appId = AppSystem.getInstance().getAppId();
		req.keyword = keyword;
		req.pageIndex = pageIndex;
		req.pageSize = PAGE_SIZE;
		return req;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String json = client.request(getUrl(), GsonUtil.format(getRequest()));
			listDTO = GsonUtil.parseMessage(json, ReturnNewsListDTO.class);
			// A reply that parses to null becomes an exception, so success is not reached with no
			// list to deliver.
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
			// listDTO here is the value stored by doTask, so success relies on doTask having
			// completed first.
			result.success(listDTO);
		}
	}

	@Override
	public void fail(String errorMessage) {
		// Unlike success, this does not call the super implementation. A null result drops the
		// message.
		if (result != null) {
			result.fail(errorMessage);
		}
	}

	private static class SearchReq {
		String appId;
		String keyword;
		int pageIndex;
		int pageSize;
	}
}
