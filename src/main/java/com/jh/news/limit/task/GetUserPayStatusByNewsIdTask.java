/*
 * Asks the news service about the logged-in user's read or pay status for one news item and hands
 * the parsed reply to a callback. doTask posts the app id, user id and news id, and stores the
 * reply in data; success and fail both pass data to the same callback method.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IQueryReadNewsCallback;
import com.jh.news.limit.dto.QueryNewsReadStatusReq;
import com.jh.news.limit.dto.QueryReadNewsDTO;
import com.jh.util.GsonUtil;

public class GetUserPayStatusByNewsIdTask extends BaseTask {
	String newsId;
	public IQueryReadNewsCallback callback;
	/**
	 * Null until doTask parses a reply, so the callback can receive null.
	 */
	QueryReadNewsDTO data;
	public GetUserPayStatusByNewsIdTask(String newsId) {
		this.newsId = newsId;
	}

	@Override
	public void doTask() throws JHException {

		try {
			// Each run sets a 10000 ms connect timeout and one retry on the client before sending.
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			QueryNewsReadStatusReq dto = new QueryNewsReadStatusReq();
			dto.setAppId(AppSystem.getInstance().getAppId());
			dto.setUserId(ILoginService.getIntance().getLoginUserId());
			dto.setNewsId(newsId);
			String colomns = client.request(AddressConfig.getInstance().getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryReadNews", GsonUtil.format(dto));
			// This local shadows the field and is copied into it on the next line.
			QueryReadNewsDTO data = GsonUtil
					.parseMessage(colomns, QueryReadNewsDTO.class);
			this.data =data;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		
		// Failure reports through the same method as success, so the receiver must tell the two
		// cases apart by data.
		if(callback != null)
			callback.notifyNewsPayStatus(data);
	}
	
	@Override
	public void success() {
		super.success();
		if(callback != null)
			callback.notifyNewsPayStatus(data);
		
	}
	
	public IQueryReadNewsCallback getCallback() {
		return callback;
	}

	public void setCallback(IQueryReadNewsCallback callback) {
		this.callback = callback;
	}
}
