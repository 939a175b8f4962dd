/*
 * Background task that posts a topic request to the topic endpoint and passes the parsed topic
 * list to the callback. doTask makes the call and keeps the parsed reply in reqResult. success
 * then picks between success and fail depending on whether parsing produced an object.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqTopicDTO;
import com.jh.contact.domain.ReturnTopicDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * Fetches the topics (group chats) of the app and hands them to the callback.
 */
public class GetAllFromTopicTask extends BaseTask {
	
	private ICallBack<List<ReturnTopicDTO>> callBack;
	private ReqTopicDTO req;
	/**
	 * Stays null until doTask parses a reply; success treats null as a failure.
	 */
	ResultDTO reqResult =null;
	private String result;

	public GetAllFromTopicTask(ReqTopicDTO req,ICallBack<List<ReturnTopicDTO>> callBack){
		this.req = req;
		this.callBack = callBack;
	}
	
	/**
	 * Any network or parse exception is printed and rethrown as JHException, which sends the task
	 * to fail.
	 */
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getTopicURL(), GsonUtil.format(req));
			reqResult = GsonUtil.parseMessage(result, ResultDTO.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		// A reply that parses but has no Content still goes to success, with a null list.
		if(callBack!=null && reqResult!=null){
			callBack.success(reqResult.Content);
		}else if(callBack!=null){
			callBack.fail(null);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// Always passes null, whatever the error message is.
		if(callBack!=null){
			callBack.fail(null);
		}
	}
	/**
	 * Gson fills Content from the JSON key of the same name.
	 */
	class ResultDTO{
		List<ReturnTopicDTO> Content;
	}
}
