/*
 * Requests a code from the HttpUtil.GETVIEWURLCODE() endpoint with an empty body and parses the
 * JSON reply into GetCodeResponseDTO. The parsed object goes to the callback's success(Object),
 * and an error message goes to fail(Object). The reply is parsed inside doTask(), so success()
 * needs no further work.
 */
package com.jh.pfc.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.pfc.bean.GetCodeRequestDTO;
import com.jh.pfc.bean.GetCodeResponseDTO;
import com.jh.pfc.util.HttpUtil;
import com.jh.util.GsonUtil;

public class GetMenuViewCodeTask extends BaseTask {
	private Context mContext;
	private ITaskCallBack iCallBack;
	private GetCodeRequestDTO req = new GetCodeRequestDTO();
	private String result;
	private GetCodeResponseDTO res;

	public GetMenuViewCodeTask(Context mContext,ITaskCallBack iCallBack) {
		this.mContext = mContext;
		this.iCallBack = iCallBack;
	}

	@Override
	public void doTask() throws JHException {

		// Any exception is passed on as a JHException, so the task ends in fail() instead of success().
		try {

			// The client comes from ContextDTO.getWebClient(), and no retry or timeout settings
			// are changed here.
			JHHttpClient client = ContextDTO.getWebClient();

			result = client.request(HttpUtil.GETVIEWURLCODE(), "");
			
			res = GsonUtil.parseMessage(result, GetCodeResponseDTO.class);

		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if(iCallBack != null){
			// res is the object parsed in doTask(), so this depends on doTask() having completed
			// first.
			iCallBack.success(res);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if(iCallBack != null){
			iCallBack.fail(errorMessage);
		}
	}
}
