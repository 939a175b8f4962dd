/*
 * A background task that asks the server whether the logged-in user has a bound phone or email,
 * and hands the boolean to an IGetBindPhoneCallback. doTask posts {"userId": id} to
 * PayUrls.IsBindPhoneOrEmailNew() with a 10-second timeout and one retry. It sets isNetWork only
 * after the reply has been parsed. success reports the result only when that flag is set;
 * otherwise it reports failure, just as fail does.
 */
package com.jh.paymentcomponent.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PayUrls;
import com.jh.paymentcomponent.manager.IGetBindPhoneCallback;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class IsBindPhoneOrEmailNewTask extends BaseTask {

	private boolean isBindPhoneOrEmail;
	/**
	 * Stays false if ContextDTO is not initialised, which lets success tell a finished query from
	 * one that returned without a result.
	 */
	private boolean isNetWork = false ;
	private Context context ;
	private IGetBindPhoneCallback callback ;
	public IsBindPhoneOrEmailNewTask(Context context ,IGetBindPhoneCallback callback) {
		this.context = context ;
		this.callback = callback ;
	}
	@Override
	public void doTask() throws JHException {
		if(!NetworkUtils.isNetworkAvailable(context)){
    		throw new JHException("net is not work!!!");
    	}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("userId", ILoginService.getIntance().getLoginUserId());
			String res = client.request(PayUrls.IsBindPhoneOrEmailNew(),
					GsonUtil.toJson(reqs));
			// The reply body is read as a bare JSON boolean, for example true.
			isBindPhoneOrEmail = GsonUtil.fromJson(res, Boolean.class);
			isNetWork = true ;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}	
	@Override
	public void fail(String reason) {
		super.fail(reason);
		if (callback != null) {
			callback.queryBindPhoneStatusFail();
		}
	}	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			if (isNetWork) {
				callback.queryBindPhoneStatus(isBindPhoneOrEmail);
			}
			else {
				callback.queryBindPhoneStatusFail();			
			}
		}
	}
}
