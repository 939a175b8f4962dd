/*
 * Background task that posts a user id to the GetUserBasicInfoNew endpoint and parses the reply
 * into a UserBasicInfoDTO. doTask does the network work and stores the result in a field; success
 * and fail each pass that field to the callback, so the callback runs on both paths and gets null
 * whenever parsing never completed.
 */
package com.jh.ssquareinterfacecomponent.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquareinterfacecomponent.callback.IGetUserBasicInfoCallback;
import com.jh.ssquareinterfacecomponent.dto.UserBasicInfoDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GetUserBasicInfoNewTask extends BaseTask {
	private String userId;
	private Context context;
	private IGetUserBasicInfoCallback callback;
	private UserBasicInfoDTO userInfo;
	/**
	 * Built once per instance from the "CBCAddress" configuration entry.
	 */
	private final String urlAddress = AddressConfig.getInstance().getAddress(
			"CBCAddress")
			+ "Pelmedor.AMP.CBC.SV.UserSV.svc/GetUserBasicInfoNew";

	public GetUserBasicInfoNewTask(Context context, String userId,
			IGetUserBasicInfoCallback callback) {
		this.userId = userId;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// With no network it throws before any request, leaving userInfo null.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		try {
			JHHttpClient loginClient = ContextDTO.getWebClient();
			loginClient.setConnectTimeout(30000);
			loginClient.setRetryTimes(1);
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("userId", userId);
			maps.put("isCheck", false);
			String colomns = loginClient.request(urlAddress,
					GsonUtil.toJson(maps));
			userInfo = GsonUtil.parseMessage(colomns, UserBasicInfoDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// A null callback is tolerated; otherwise it receives userInfo, possibly null, even on
		// failure.
		if (callback != null) {
			callback.getUserBasicInfo(userInfo);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getUserBasicInfo(userInfo);
		}
	}
}
