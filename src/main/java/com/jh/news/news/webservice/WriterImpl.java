/*
 * Blocking web calls for an author page. Each method takes the shared web client from ContextDTO,
 * builds a JSON body, posts it to an HttpUtil address and parses the reply into a DTO. An
 * uninitialised context is rethrown as a JHException carrying only its message, so callers handle
 * a single exception type.
 */
package com.jh.news.news.webservice;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.news.model.NewsWriterInfoDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.util.GsonUtil;

import java.util.Date;

/**
 * 作者页的数据：作者基本信息、作者发布的新闻（按时间分页）。在调用线程上请求。
 */
public class WriterImpl {

	/**
	 * 获取作者的基本信息
	 */
	public NewsWriterInfoDTO getWriterBaseInfo(String authorId) throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			// The body is a one-property object whose key is userId, filled with the author id.
			jsonObject.addProperty("userId", authorId);
			String result = client.request(HttpUtil.GetEmployeeInfo(), jsonObject.toString());
			return GsonUtil.parseMessage(result, NewsWriterInfoDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e.getMessage());
		}
	}

	/**
	 * 获取作者发布的新闻
	 *
	 * @param datetime 分页时间点，null 取最新一页
	 * @param newold   0 最新，1 更早
	 */
	public ReturnNewsListDTO getReturnedWriterNews(String appId, String authorId, Date datetime,
			int count, int newold) throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			QueryWriterNewsReq req = new QueryWriterNewsReq();
			req.appId = appId;
			req.authorId = authorId;
			req.datetime = datetime;
			req.count = count;
			req.newold = newold;
			// The whole request object becomes the body through GsonUtil.format. datetime and
			// newold together pick the page, and count is the page size asked for.
			String result = client.request(HttpUtil.QUERYNEWSBYAUTHORID, GsonUtil.format(req));
			return GsonUtil.parseMessage(result, ReturnNewsListDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e.getMessage());
		}
	}

	/** 作者新闻的请求参数 */
	static class QueryWriterNewsReq {
		String appId;
		String authorId;
		Date datetime;
		int count;
		int newold;
	}

}
