/*
 * Fetches the authors linked to one news item from the server for an activity and hands the raw
 * reply text to an IAddResult listener. doTask posts a JSON body holding the news id and the app
 * id and keeps the reply in resultString, which success then passes on. fail sends a fixed "fail"
 * string and hides the activity's loading indicator.
 */
package com.jh.news.praise.controller;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;

/**
 * 获取相关作者列表
 * 
 */
public class GetAuthorInfosTask extends BaseActivityTask {
	private IAddResult iAddResult;
	private String resultString;
	private Context mContext;
	private String newsId;

	public GetAuthorInfosTask(Context context, String newsId,
			IAddResult iAddResult) {
		// The context must be a BaseActivity because it is cast here and again in fail; any other
		// Context throws ClassCastException.
		super((BaseActivity) context, null);
		this.iAddResult = iAddResult;
		this.mContext = context;
		this.newsId = newsId;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("newsId", newsId);
			jsonObject.addProperty("appId",
					AppSystem.getInstance().getAppId());
			resultString = client.request(HttpUtil.GETAUTHORSBYNEWSID,
					jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void fail(String err) {
		if (iAddResult != null) {
			iAddResult.fail("fail");
		}
		((BaseActivity) mContext).hideLoading();
	}

	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			iAddResult.success(resultString);
		}
	}
}
