/*
 * Asks the server whether a user belongs to an organisation and reports the answer through
 * ICheckOrgUserCallback. doTask checks connectivity, posts the request as JSON and parses the
 * reply into res. Both success() and fail() go through callback(), so the outcome depends on
 * whether res was filled, not on which of the two ran.
 */
package com.jh.news.company.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.company.bean.CheckOrgUserReq;
import com.jh.news.company.bean.CheckOrgUserRes;
import com.jh.util.GsonUtil;
import com.jh.utils.NetUtils;

public class CheckOrgUserStatusTask extends BaseTask{
	
	private String url = HttpUtil.CHECK_ORG_USER_STATUS();
	private CheckOrgUserRes res;
	private CheckOrgUserReq req;
	private Context context;
	private ICheckOrgUserCallback callback;
	public CheckOrgUserStatusTask(Context context,CheckOrgUserReq req,ICheckOrgUserCallback callback){
		this.context = context;
		this.req = req;
		this.callback = callback;
	}
	
	@Override
	public void doTask() throws JHException {
		// Without a network the task fails at once and res stays null, so callback() reports
		// fail().
		if(!NetUtils.isNetworkConnected(context)){
			throw new JHException("net do not work!!!");
		}
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);
			String colomns = client.request(url, GsonUtil.format(req));
			res = GsonUtil.parseMessage(colomns, CheckOrgUserRes.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(e.toString());
		}
		
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		callback();
	}
	
	@Override
	public void success() {
		super.success();
		callback();
	}

	/**
	 * A parsed reply is split on isIsSuccess into isOrgUser or isNotOrgUser, and a null reply
	 * gives fail(). Without a callback nothing is reported.
	 */
	private void callback(){
		if(res!=null&&callback!=null){
			if(res.isIsSuccess()){
				callback.isOrgUser();
			}else{
				callback.isNotOrgUser();
			}
		}else if(callback!=null&&res==null){
			callback.fail();
		}
	}
}
