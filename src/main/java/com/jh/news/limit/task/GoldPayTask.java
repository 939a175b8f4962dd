/*
 * Posts a gold payment request to the news service's multi-payee trade endpoint and hands the
 * parsed reply to a callback. The GoldPayData given to the constructor is sent as JSON. Both
 * success and fail pass the stored reply to the callback, null when none was parsed.
 */
package com.jh.news.limit.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.limit.callback.IGoldPayCallback;
import com.jh.news.limit.dto.GoldPayData;
import com.jh.news.limit.dto.GoldPayRsp;
import com.jh.util.GsonUtil;

public class GoldPayTask extends BaseTask {
	
	private GoldPayData data;
	/**
	 * Stays null until doTask parses a reply.
	 */
	private GoldPayRsp res = null;
	
	private IGoldPayCallback callback;
	
	public GoldPayTask(GoldPayData data) {
		this.data = data;
	}

	@Override
	public void doTask() throws JHException {

		try {
			JHHttpClient client = ContextDTO
					.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			
			// The whole GoldPayData object is serialised as the request body, with a 10000 ms
			// connect timeout and one retry.
			String colomns = client.request(AddressConfig.getInstance().getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/MultiPayeeTrade",
					GsonUtil.format(data));

			GoldPayRsp res = GsonUtil.parseMessage(colomns,
					GoldPayRsp.class);

			this.res = res;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// Failure calls the same method as success, so the callback has to handle a null res.
		if(callback != null)
			callback.notifyGoldPay(res);
	}

	@Override
	public void success() {
		super.success();
		if(callback != null)
			callback.notifyGoldPay(res);
	}
	
	public IGoldPayCallback getCallback() {
		return callback;
	}

	public void setCallback(IGoldPayCallback callback) {
		this.callback = callback;
	}
}
