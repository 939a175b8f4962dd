/*
 * A task that tells the server the logged-in user has bought for the given lottery id. It posts
 * {"lotteryId", "userId"} to PayUrls.UpdateWinPlayerBuyed() with a 10-second timeout and one
 * retry. The reply is ignored, and there is no callback.
 */
package com.jh.paymentcomponent.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.PayUrls;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NotifyUserPayStatusTask extends BaseTask {
	private String lotteryId;

	public NotifyUserPayStatusTask(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	@Override
	public void doTask() throws JHException {
		// A null or empty id fails the task before any request is made.
		if (TextUtils.isEmpty(lotteryId)) {
			throw new JHException("lotteryId is null");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);

			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("lotteryId", lotteryId);
			reqs.put("userId", ILoginService.getIntance().getLoginUserId());
			client.request(PayUrls.UpdateWinPlayerBuyed(),
					GsonUtil.toJson(reqs));
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}
}
