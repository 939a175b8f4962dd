/*
 * Loads the earning items for the current app. prepareTask shows a loading view. doTask posts the
 * app id and the client type to the GetGames endpoint and parses the reply into a GoldTuple.
 * success or fail then hides the view and reports to the callback. The callback is optional and
 * only set through setCallBack, so it must be in place before the task finishes or the results are
 * dropped.
 */
package com.pelmedor.gold.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.controller.IGetEarnItemsCallBack;
import com.pelmedor.gold.dto.GoldTuple;
import com.pelmedor.gold.util.NetUtils;
import com.pelmedor.gold.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class GetEarnItemsTask extends BaseTask {

	private IGetEarnItemsCallBack callBack;
	private GoldTuple dto;
	private Context context;

	public IGetEarnItemsCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IGetEarnItemsCallBack callBack) {
		this.callBack = callBack;
	}

	public GetEarnItemsTask(Context context) {
		this.context = context;
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		ViewUtil.showProgressView(context, R.string.loading);
	}

	@Override
	public void doTask() throws JHException {
		// When offline, the task throws before any header or request is built.
		if (!NetUtils.isNetworkConnected(context)) {
			throw new JHException("net do not work!!!");
		}
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		// The request carries the encoded application context as an "ApplicationContext" header.
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());

		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// Uses a 10 second connect timeout, a third of the 30 seconds GoldService uses.
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);
			client.setHeaders(extraHeaders);

			Map<String, String> reqs = new HashMap<String, String>();
			reqs.put("appId", AppSystem.getInstance().getAppId());
			reqs.put("client", "android");
			String colomns = client.request(InterfaceUrlManager.GetGames(), GsonUtil.toJson(reqs));
			dto = GsonUtil.parseMessage(colomns, GoldTuple.class);
		} catch (UnInitiateException e) {
			e.printStackTrace();
			// An uninitialised client becomes a JHException carrying the original exception text,
			// instead of being swallowed as in the sibling tasks.
			throw new JHException(e.toString());
		}
	}

	@Override
	public void fail(String errorMessage) {
		// The callback is told before the progress view is dismissed; the view is dismissed even
		// when no callback is set.
		if (callBack != null) {
			callBack.getItemsFail();
		}
		ViewUtil.dimissProgressView(context);
	}

	@Override
	public void success() {
		ViewUtil.dimissProgressView(context);
		// If parsing gave no GoldTuple, nothing is reported after the view is hidden.
		if (dto != null && callBack != null) {
			callBack.initItemsData(dto);
		}
	}

}
