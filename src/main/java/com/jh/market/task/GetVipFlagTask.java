/*
 * Fetches a user's VIP flag information from a web service as a background task and reports the
 * parsed result to a callback. doTask does the request and stores the result in vipInfo. success
 * and fail both read that field afterwards and pass it on.
 */
package com.jh.market.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.market.callback.IGetVipFlagInfoCallback;
import com.jh.market.entity.VipFlagInfoDto;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：获取用户的VIP标识信息
 * 
 */
public class GetVipFlagTask extends BaseTask {

	private IGetVipFlagInfoCallback callback;
	private Context context;
	private String userId;
	private VipFlagInfoDto vipInfo;

	/**
	 * 获取用户的VIP标识信息
	 * @param context
	 * @param userId
	 * @param callback
	 */
	public GetVipFlagTask(Context context, String userId,
			IGetVipFlagInfoCallback callback) {
		this.context = context;
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Without a network connection the task throws before building any request, so vipInfo
		// stays null.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}

		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// The connect timeout is set to 30 seconds and the retry count to 1 on the shared
			// client before this request is sent.
			client.setConnectTimeout(30 * 1000);
			client.setRetryTimes(1);
			// The request body is a JSON object with the keys UserId and AppId.
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("UserId", userId);
			maps.put("AppId", AppSystem.getInstance().getAppId());
			String colomns = client.request(HttpUtils.GetVipFlag(),
					GsonUtil.toJson(maps));
			vipInfo = GsonUtil.parseMessage(
					colomns, VipFlagInfoDto.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getVipFlagInfo(vipInfo);
		}

	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			// Failure reports through the same callback method as success, passing vipInfo, which
			// is null unless it was parsed before the failure; callers must handle null.
			callback.getVipFlagInfo(vipInfo);
		}

	}

}
