/*
 * A background task that asks the server at a given URL whether the logged-in user has a payment
 * password, and reports the returned code. doTask posts the user id as ownerId in JSON, with the
 * encoded application context header, a 30-second timeout and one retry. It parses the reply into
 * HasPwdDTO. success passes dto.getCode() to the callback, and fail passes -1 when no reply was
 * parsed. Set the callback before the task finishes, or the result is dropped.
 */
package com.jh.paymentcomponent.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.model.HasPwdDTO;
import com.jh.paymentcomponentinterface.callback.IHasPwdCallBack;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class HasPwdTask extends BaseTask {
	
	private HasPwdDTO dto;
	private Context context;
	private String url;
	private IHasPwdCallBack callBack;

	public IHasPwdCallBack getCallBack() {
		return callBack;
	}

	public void setCallBack(IHasPwdCallBack callBack) {
		this.callBack = callBack;
	}
	
	public HasPwdTask(String url,Context context ) {
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void doTask() throws JHException {
		
		// With no network, the task stops before building the request by throwing a JHException.
		if(!NetworkUtils.isNetworkAvailable(context)){
    		throw new JHException("net do not work!!!");
    	}
    	
    	Map<String , String> headers = new HashMap<String , String>();
    	headers.put("ApplicationContext", ContextDTO.getEncodedString());
    	String colomns = null;
		try {
			String userId = ContextDTO.getUserId();
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			client.setHeaders(headers);
			HasPwdReq req = new HasPwdReq();
			req.setOwnerId(userId);
			colomns = client.request(url,GsonUtil.format(req));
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
		if(dto != null && callBack != null){
			callBack.doTaskBasisPwdCode(dto.getCode());
		}
	}
	
	@Override
	public void fail(String reason) {
		super.fail(reason);
		// -1 is reported only when no reply was parsed; if dto was set before the failure, the
		// callback gets nothing here.
		if(dto == null && callBack != null){
			callBack.doTaskBasisPwdCode(-1);
		}
	}
	
	/**
	 * The request body, which carries only the owner id.
	 */
	public class HasPwdReq{
		
		private String ownerId;

		public String getOwnerId() {
			return ownerId;
		}

		public void setOwnerId(String ownerId) {
			this.ownerId = ownerId;
		}
	}
}
