/*
 * Reads SMS center numbers from one server endpoint. Each public method fetches the same JSON
 * response again and returns the string under its own key. Any failure to get the client, make the
 * request or parse the reply returns null instead of throwing.
 */
package com.jh.common.login;

import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.utils.PublicUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class SMCenterService {
	private final String SMSInviteSMSCode = "SMSInviteSMSCode";
	private final String RegSMSCode = "RegSMSCode";
	private final String ChangePwdSMSCode = "ChangePwdSMSCode";

	/**
	 * Returns null when the web client cannot be obtained or the request throws. Otherwise it
	 * returns the raw body of a request sent with an empty payload.
	 */
	private String requestFromServer() {
		JHHttpClient jhHttp = null;
		try {
			jhHttp = ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		String result = null;
		if (jhHttp == null) {
			return result;
		}
		try {
			result = jhHttp.request(PublicUrls.GetSMSRegisterChangePwdUser(), "");
		} catch (JHIOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 构建数据
	 * 
	 * @param type
	 * @return
	 */
	private String buildDataByType(String responseStr, String type) {
		String returnStr = null;
		if (responseStr == null) {
			return returnStr;
		}
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			returnStr = jsonObject.getString(type);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (JHIOException e) {
			e.printStackTrace();
		}

		return returnStr;
	}

	public String requestChangePwdSMSCode() {
		String responseStr = requestFromServer();
		return buildDataByType(responseStr, ChangePwdSMSCode);
	}

	public String requestRegSMSCode() {
		String responseStr = requestFromServer();
		return buildDataByType(responseStr, RegSMSCode);
	}

	/**
	 * Each call makes a new request; nothing is cached between the three lookups.
	 */
	public String requestSMSInviteSMSCode() {
		String responseStr = requestFromServer();
		return buildDataByType(responseStr, SMSInviteSMSCode);
	}
}
