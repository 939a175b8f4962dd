/*
 * Asks the web service for the current user's authorization code and saves it per user. doTask
 * posts a JSON body holding only the user id and keeps the raw reply. success parses that reply as
 * an integer before storing it. If the web client is uninitialised, the exception is printed,
 * result stays null and nothing is stored.
 */
package com.jh.ccp.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.ccp.utils.StoreUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

public class UserAuthTask extends BaseTask {
	private String result;
	private Context mContext;
	private String userid;
	public UserAuthTask(Context mContext){
		this.mContext = mContext;	
	}
	@Override
	public void doTask() throws JHException {
		try{
			JHHttpClient mClient = ContextDTO.getWebClient();
			userid = OrgUserInfoDTO.getInstance().getUserId();
			String req = "{\"UserId\":\""+userid+"\"}";
			result = mClient.request(HttpUtils.USER_AUTH, req);
		}catch(ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} 
	}
	@Override
	public void success() {
		if (result != null) {
			StoreUtils.getInstance().setUserAuthCode(mContext,userid,Integer.parseInt(result));
		}
		super.success();
	}


}
