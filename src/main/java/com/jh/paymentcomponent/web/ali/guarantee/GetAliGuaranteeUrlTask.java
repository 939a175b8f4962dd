/*
 * Background task that sends guarantee payment data to the online pay service and parses the reply
 * into an AlipayGuaranteeData. doTask does the network work, and success and fail forward to the
 * optional IGetAliGuaranteeUrlCallback. The callback must be set before the task is queued, or the
 * result is dropped.
 */
package com.jh.paymentcomponent.web.ali.guarantee;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PayUrls;
import com.jh.paymentcomponentinterface.callback.IGetAliGuaranteeUrlCallback;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeDTO;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.util.GsonUtil;

public class GetAliGuaranteeUrlTask extends BaseTask {
	private AlipayGuaranteeDTO data;
	private AlipayGuaranteeData dto;
	private IGetAliGuaranteeUrlCallback callback;
	private String serviceUrl = PayUrls.PayViaAlipay();
	private String online_serviceUrl = PayUrls.PayViaOnline();
	private String notifyUrl = PayUrls.goldNotifyUrl();
	private Context context;
	/**
	 * Message of the exception raised when no network is available.
	 */
	private static final String NetError = "net not work";

	
	public GetAliGuaranteeUrlTask(AlipayGuaranteeDTO data,Context context) {
		this.data = data;
		this.context = context;
	}

	public IGetAliGuaranteeUrlCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetAliGuaranteeUrlCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Connectivity and a non-null DTO are checked before the DTO is touched, and each failure
		// is raised as a JHException.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException(NetError);
		}
		if(data == null){
			throw new JHException("data is null");
		}
		// Mutates the caller's DTO in place, so the caller's object keeps this app id and notify
		// URL after the task runs.
		data.setAppId(AppSystem.getInstance().getAppId());
		data.setNotifyUrl(notifyUrl);
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// 10-second connect timeout with one retry.
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			String colomns = client.request(online_serviceUrl, GsonUtil.format(data));
			dto = GsonUtil.parseMessage(colomns, AlipayGuaranteeData.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callback != null){
			callback.getLoadUrlFail();
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback != null){
			// Returns the caller's own DTO together with the parsed response, which is null when
			// the client was not initiated.
			callback.loadUrl(data, dto);
		}
	}

}
