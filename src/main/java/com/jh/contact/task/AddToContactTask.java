/*
 * Background task that posts a square request to the collect-square endpoint and returns the
 * server's integer Code to the callback. doTask makes the network call and parses the reply. After
 * that, success or fail reports to the callback, and fail always passes null.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqSquareDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class AddToContactTask extends BaseTask {
	
	private ICallBack<Integer> callBack;
	private ReqSquareDTO req;
	private String result;
	/**
	 * Stays null until doTask parses a reply; success checks it to choose between success and
	 * fail.
	 */
	ResultDTO reqResult =null;

	public AddToContactTask(ReqSquareDTO req,ICallBack<Integer> callBack){
		this.req = req;
		this.callBack = callBack;
	}
	
	/**
	 * Serializes req to JSON, posts it and parses the reply. Any exception is printed and rethrown
	 * as JHException so the task ends on its failure path.
	 */
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getCollectSquareURL(), GsonUtil.format(req));
			reqResult = GsonUtil.parseMessage(result, ResultDTO.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		// If parsing yielded null, the callback is told of a failure.
		if(callBack!=null && reqResult!=null){
			callBack.success(reqResult.Code);
		}else if(callBack!=null){
			callBack.fail(null);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callBack!=null){
			callBack.fail(null);
		}
	}
	/**
	 * Gson fills Code from the JSON key of the same name.
	 */
	class ResultDTO{
		int Code;
	}
}
