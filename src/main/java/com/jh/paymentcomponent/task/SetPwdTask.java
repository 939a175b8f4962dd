/*
 * A background task that sends a SetPwdDTO to a given URL to set the user's payment password, and
 * reports the resulting code to an ISetPwdCallBack. doTask writes the current user id onto the DTO
 * and posts it with the application context header, a 30-second timeout and one retry. It parses
 * the reply into HasPwdDTO. success passes on its code, and fail passes -2.
 */
package com.jh.paymentcomponent.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.model.HasPwdDTO;
import com.jh.paymentcomponentinterface.callback.ISetPwdCallBack;
import com.jh.paymentcomponentinterface.model.SetPwdDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class SetPwdTask extends BaseTask {

	private HasPwdDTO dto;
	private SetPwdDTO data;
	private String url;
	private ISetPwdCallBack callBack;

	public ISetPwdCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(ISetPwdCallBack callBack) {
		this.callBack = callBack;
	}

	public SetPwdTask(SetPwdDTO data, String url) {
		this.url = url;
		this.data = data;
	}

	@Override
	public void doTask() throws JHException {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		String colomns = null;
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			// Writes into the caller's DTO object, so the user id stays set on it after the task.
			data.setUserId(ContextDTO.getUserId());
			colomns = client.request(url, GsonUtil.format(data));
			dto = GsonUtil.parseMessage(colomns, HasPwdDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void prepareTask(Void... param) {
		super.prepareTask(param);
	}

	@Override
	public void success() {
		super.success();
		if (dto != null && callBack != null) {
			callBack.doTaskEndSetPwd(dto.getCode());
		}
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		if (callBack != null) {
			// -2 is sent on every failure, even when a reply was parsed before it.
			callBack.doTaskEndSetPwd(-2);
		}
	}

}
