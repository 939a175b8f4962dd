/*
 * Posts an empty body to the GETNOUSEREARN_NEW endpoint and parses the reply into GetNoUserEarn.
 * On success it stores the data in NewEarnGoldMethodMessageManager and passes the same data to the
 * callback given at construction.
 */
package com.pelmedor.gold.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.goldappInterface.interfaces.IGetNoUserEarnCallBack;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.dto.GetNoUserEarn;

import java.util.HashMap;

public class GetNoUserEarnTask extends BaseTask {

	private IGetNoUserEarnCallBack callback;
	private GetNoUserEarn dto;

	private Context context;

	public GetNoUserEarnTask(Context context, IGetNoUserEarnCallBack callback) {
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		HashMap<String, String> headers = new HashMap<String, String>();
		// As in the other tasks, the encoded application context travels as an
		// "ApplicationContext" header.
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Uses a 30 second connect timeout, longer than the 10 seconds the other tasks here
			// use.
			client.setConnectTimeout(30 * 1000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			String colomns = client.request(InterfaceUrlManager.GETNOUSEREARN_NEW(), "");
			dto = GsonUtil.parseMessage(colomns, GetNoUserEarn.class);
		} catch (UnInitiateException e) {
			// Swallowed, which leaves dto null; success then skips both the cache update and the
			// callback.
			e.printStackTrace();
		}
	}

	@Override
	public void fail(JHException e) {
		super.fail(e);
	}

	@Override
	public void success() {
		super.success();
		if (callback != null && dto != null) {
			// The manager is updated only when a callback exists, and before the callback runs, so
			// the callback sees the new data in the manager.
			NewEarnGoldMethodMessageManager.getManager(context).setNoUserEarns(dto.getData());
			callback.doTaskWithData(dto.getData());
		}
	}
}
