/*
 * Posts the serialized ReqButtonMenuListDTO to the HttpUtil.GETLISTBUTTON() endpoint and wraps the
 * raw reply as the value of a button key. That JSON string is passed unparsed to the callback's
 * success(Object), and failures pass their message to fail(Object).
 */
package com.jh.pfc.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.pfc.bean.ReqButtonMenuListDTO;
import com.jh.pfc.util.HttpUtil;
import com.jh.util.GsonUtil;

public class GetmenuListTask extends BaseTask {
	private Context mContext;
	private ReqButtonMenuListDTO reqButtonMenuListDTO;
	private ITaskCallBack iCallBack;

	private String result;
	public GetmenuListTask(Context mContext,  ReqButtonMenuListDTO reqButtonMenuListDTO,ITaskCallBack iCallBack) {
		this.mContext = mContext;
		this.reqButtonMenuListDTO = reqButtonMenuListDTO;
		this.iCallBack = iCallBack;
	}

	@Override
	public void doTask() throws JHException {

		try {

			JHHttpClient client = ContextDTO.getWebClient();
			// One retry and 5 second (5 * 1000 ms) connect and read timeouts bound how long a slow
			// server can hold this task.
			client.setRetryTimes(1);
			client.setConnectTimeout(5 * 1000);
			client.setReadTimeout(5 * 1000);

			result = client.request(HttpUtil.GETLISTBUTTON(),
					GsonUtil.format(reqButtonMenuListDTO));
			// Wrapping turns a bare reply into an object: a reply [{...}] becomes
			// {"button":[{...}]}, which can then be parsed into a class with a button field.
			result = "{\"button\":" + result + "}";
			
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof JHException) {
				throw (JHException) e;
			}
		}
	}

	@Override
	public void success() {
		super.success();
		if(iCallBack != null){
			iCallBack.success(result);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if(iCallBack != null){
			iCallBack.fail(errorMessage);
		}
	}
}
