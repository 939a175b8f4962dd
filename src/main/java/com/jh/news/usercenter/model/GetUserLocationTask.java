/*
 * Background task that posts the current user id and the app id as JSON to the pick-location
 * endpoint. On success it saves the raw response string through
 * SharedPreferencesUtil.savePickAddr.
 */
package com.jh.news.usercenter.model;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;

public class GetUserLocationTask extends BaseTask {
	private String result;
	@Override
	public void doTask() throws JHException {
		// If the context is not initialised, the exception is only printed and result stays null,
		// so success() saves nothing.
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			JsonObject data = new JsonObject();
			data.addProperty("UserId",ContextDTO.getCurrentUserId());
			data.addProperty("AppId", AppSystem.getInstance().getAppId());
			result = httpClient.request(HttpUtil.GETUSERLOCATIONPICK, data.toString());
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	public void fail(String respCode) {
		super.fail(respCode);
	}

	public void success() {
		if(result!=null){
			SharedPreferencesUtil.getInstance().savePickAddr(result);
		}
	}

}
