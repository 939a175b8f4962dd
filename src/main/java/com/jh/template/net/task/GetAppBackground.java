/*
 * Fetches the app's background image address from one of two server endpoints and reports it
 * through an IAddResult callback. doTask posts the app id as JSON and keeps the response's "Data"
 * string in the background field. success then forwards that field, so it depends on doTask having
 * run first. fail forwards the message and hides the activity's loading indicator.
 */
package com.jh.template.net.task;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.template.net.dto.AppIdDto;
import com.jh.template.utils.HttpUtil;
import com.jh.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppBackground extends BaseActivityTask {
	private Context mContext; 
 
	private IAddResult iAddResult;
	private boolean tag;
	private String background;

	public GetAppBackground(Context mContext,boolean tag, IAddResult iAddResult) {
		// The cast requires the context to be a BaseActivity; any other Context type throws
		// ClassCastException when the task is built.
		super((BaseActivity)mContext, null);
		this.mContext = mContext ;
		this.iAddResult = iAddResult;
		this.tag = tag;
	}
	@Override
	public void doTask() throws JHException {
		AppIdDto appId = new AppIdDto();
		appId.setAppId(AppSystem.getInstance().getAppId());
		String getAppBg = null;
		if(tag){//公司后台地址
			getAppBg = HttpUtil.APPROVAL_BG_TRUE;
		}else{//市场后台地址
			getAppBg = HttpUtil.APPROVAL_BG_FALSE;
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// The response must be a JSON object with a string "Data" field. If it is not, the
			// JSONException is caught and background keeps its previous value, which is null on a
			// first run.
			String colomns = client.requestGzip(getAppBg, GsonUtil.format(appId));
			JSONObject obj = new JSONObject(colomns);
			 background = obj.getString("Data");
		}catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (iAddResult != null) {
			iAddResult.fail(errorMessage);
		}
		// 加载框
		if (null != mContext) {
			((BaseActivity) mContext).hideLoading();
		}
	}

	@Override
	public void success() {
		// The base success runs first, then the value stored by doTask is handed over.
		super.success();
		if (iAddResult != null) {
			iAddResult.success(background);
		}
	}
}
