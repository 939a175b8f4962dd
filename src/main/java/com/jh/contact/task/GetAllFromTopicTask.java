package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqTopicDTO;
import com.jh.contact.domain.ReturnTopicDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

import java.util.List;

/**
 * doTask always throws, so this task can only end in fail().
 */
public class GetAllFromTopicTask extends BaseTask {
	
	private ICallBack<List<ReturnTopicDTO>> callBack;
	private ReqTopicDTO req;
	ResultDTO reqResult =null;
	private String result;

	public GetAllFromTopicTask(ReqTopicDTO req,ICallBack<List<ReturnTopicDTO>> callBack){
		this.req = req;
		this.callBack = callBack;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			throw new JHException("XXX");
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		// reqResult is never assigned, so callBack.success is never reached.
		if(callBack!=null && reqResult!=null){
			callBack.success(reqResult.Content);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if(callBack!=null){
			callBack.fail(null);
		}
	}
	class ResultDTO{
		List<ReturnTopicDTO> Content;
	}
}
