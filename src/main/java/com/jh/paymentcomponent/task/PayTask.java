/*
 * Task that posts the payment data as JSON to the given URL, parses the reply into PayEndDTO and
 * reports it through IPayEndCallBack. doTask fills the dto field, and success and fail both pass
 * that field on, so the callback receives null when no reply was parsed.
 */
package com.jh.paymentcomponent.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.manager.IPayEndCallBack;
import com.jh.paymentcomponent.model.PayEndDTO;
import com.jh.paymentcomponent.model.PaymentData;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用金币向收款人付款，把服务器返回的结果交给回调
 */
public class PayTask extends BaseTask {

	private PaymentData data;
	private String url;
	private PayEndDTO dto;
	private IPayEndCallBack callBack;

	public PayTask(PaymentData data, String url) {
		this.data = data;
		this.url = url;
	}

	public void setCallBack(IPayEndCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		Map<String, String> headers = new HashMap<String, String>();
		// Every request carries the encoded application context in this header.
		headers.put("ApplicationContext", ContextDTO.getEncodedString());
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// 30000 ms, which is 30 seconds to connect, with one retry set below.
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			String colomns = client.request(url, GsonUtil.format(data));
			dto = GsonUtil.parseMessage(colomns, PayEndDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			// An uninitialized context is turned into JHException, the type that doTask declares.
			throw new JHException("init webclient error");
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.payEnd(dto);
		}
	}

	@Override
	public void fail(String reason) {
		super.fail(reason);
		// 没有结果时付款结果页显示服务器异常
		if (callBack != null) {
			// dto can be null here when doTask failed before parsing.
			callBack.payEnd(dto);
		}
	}
}
