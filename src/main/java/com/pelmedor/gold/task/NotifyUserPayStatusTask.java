/*
 * Posts the given lotteryId together with the logged-in user's id to the UpdateWinPlayerBuyed
 * endpoint and ignores the reply. It fires and forgets: no result is stored and no callback is
 * made.
 */
package com.pelmedor.gold.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;

import java.util.HashMap;
import java.util.Map;

public class NotifyUserPayStatusTask extends BaseTask {

	private String lotteryId;

	public NotifyUserPayStatusTask(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	@Override
	public void doTask() throws JHException {
		// A null or empty id is rejected before any client is fetched.
		if (TextUtils.isEmpty(lotteryId)) {
			throw new JHException("lotteryId is null");
		}

		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);

			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("lotteryId", lotteryId);
			// The user id is read when the task runs, not when it is constructed.
			reqs.put("userId", ILoginService.getIntance().getLoginUserId());
			// The response text is discarded; only an exception from the client could signal a
			// problem.
			client.request(InterfaceUrlManager.UpdateWinPlayerBuyed(), GsonUtil.toJson(reqs));
		} catch (UnInitiateException e) {
			// An uninitialised client is swallowed here, so doTask ends normally in that case.
			e.printStackTrace();
		}
	}

}
