/*
 * Background task that fetches a user's level from the GetUserIULevelByUserID endpoint and parses
 * it into UserLevelDTO. It makes no network check before requesting. The parsed field goes to the
 * callback from both success and fail, so consumers must handle null.
 */
package com.jh.ssquareinterfacecomponent.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.ssquareinterfacecomponent.callback.GetUserLevelCallback;
import com.jh.ssquareinterfacecomponent.dto.UserLevelDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GetUserLevelTask extends BaseTask {
	private String userid;
	private GetUserLevelCallback callback;
	private UserLevelDTO userLevel;
	/**
	 * Built once per instance from the "PIPAddress" configuration entry.
	 */
	private final String urlAddress = AddressConfig.getInstance().getAddress(
			"PIPAddress")
			+ "Pelmedor.AMP.PIP.SV.UserGrowValueSV.svc/GetUserIULevelByUserID";

	public GetUserLevelTask(String userid, GetUserLevelCallback callback) {
		this.userid = userid;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// 通过序列化生成请求体，避免userid中的特殊字符破坏JSON
		Map<String, Object> maps = new HashMap<String, Object>();
		// String.valueOf turns a null userid into the text "null" rather than dropping the key.
		maps.put("userId", String.valueOf(userid));
		String req = GsonUtil.toJson(maps);
		try {
			JHHttpClient loginClient = ContextDTO.getWebClient();
			loginClient.setConnectTimeout(30000);
			loginClient.setRetryTimes(1);
			String colomns = loginClient.request(urlAddress, req);

			userLevel = GsonUtil.parseMessage(colomns, UserLevelDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.getUserLevelDTO(userLevel);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getUserLevelDTO(userLevel);
		}
	}
}
