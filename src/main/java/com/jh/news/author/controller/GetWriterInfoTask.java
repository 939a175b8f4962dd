/*
 * Looks up the author of one news item. doTask posts a JSON body with the news id and the app id
 * to the authors-by-news endpoint and keeps the raw reply in result. success parses that reply
 * into a GetAuthorReturnInfo and stores the user id, which getAuthorId then returns. Any missing
 * or unsuccessful step in success goes to fail, which only logs.
 */
package com.jh.news.author.controller;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.author.model.GetAuthorReturnInfo;
import com.jh.news.com.utils.HttpUtil;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class GetWriterInfoTask extends BaseActivityTask {

	GetAuthorReturnInfo authorInfo;
	String result = "";
	private String newsId;
	private String authorId;

	/**
	 * With this constructor newsId stays null, and this class has no setter for it.
	 */
	public GetWriterInfoTask(BaseActivity context, String loadMes) {
		super(context, loadMes);
	}

	public GetWriterInfoTask(BaseActivity context, String newsId, String loadMes) {
		super(context, loadMes);
		this.newsId = newsId;
	}

	@Override
	public void doTask() throws JHException {

		try {

			JHHttpClient httpClient = ContextDTO.getWebClient();
			JsonObject json = new JsonObject();
			json.addProperty("newsId", newsId);
			json.addProperty("appId", AppSystem.getInstance().getAppId());

			result = httpClient.request(HttpUtil.GETAUTHORSBYNEWSID,
					json.toString());

		} catch (ContextDTO.UnInitiateException e) {

			// If the web client has not been set up, the trace is printed and result keeps its
			// empty initial value instead of a reply.
			e.printStackTrace();
		}

	}

	@Override
	public void fail(String msg) {
		LogUtil.println("errorMessage=" + msg);

	}

	@Override
	public void success() {
		super.success();
		// Each failed check (a null reply, a null parse result, IsSuccess false, or no data or
		// user id) calls fail with an empty message and returns, leaving authorId as it was.
		if (result != null) {
			authorInfo = GsonUtil.parseMessage(result,
					GetAuthorReturnInfo.class);
			if (authorInfo != null) {
				if (authorInfo.isIsSuccess()) {
					if (authorInfo.getData() != null
							&& authorInfo.getData().getUserId() != null) {
						setAuthorId(authorInfo.getData().getUserId());
					} else {
						this.fail("");
						return;
					}
				} else {
					this.fail("");
					return;
				}
			} else {
				this.fail("");
				return;
			}

		} else {
			this.fail("");
			return;
		}
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

}
