/*
 * Background task that fetches a view code from the server and hands it to a callback. doTask
 * requests HttpUtil.GETVIEWURLCODE() with an empty body, parses the JSON reply into
 * GetCodeResponseDTO, and wraps any exception in JHException. success passes the parsed response
 * to the callback. fail passes the error message.
 */
package com.jh.pfc.internalOffice;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.pfc.bean.GetCodeRequestDTO;
import com.jh.pfc.bean.GetCodeResponseDTO;
import com.jh.pfc.dao.task.ITaskCallBack;
import com.jh.pfc.util.HttpUtil;
import com.jh.util.GsonUtil;

public class GetMenuViewCodeTask extends BaseTask {

	private GetCodeResponseDTO res;
	private GetCodeRequestDTO req = new GetCodeRequestDTO();
	private ITaskCallBack iCallBack;
	private String result;
	private Context mContext;

	public GetMenuViewCodeTask(Context ctx,  ITaskCallBack iCallBack){
		mContext = ctx;
		this.iCallBack = iCallBack;
		
	}
	
	@Override
	public void doTask() throws JHException {
		try {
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
		if (iCallBack != null) {
			// res is the value parsed in doTask, so the callback sees whatever that parse
			// produced.
			iCallBack.success(res);
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		if (iCallBack != null) {
			iCallBack.fail(errorMessage);
		}
	}

}
