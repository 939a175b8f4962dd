/*
 * Asks the server to assign a customer-service user and hands the resulting contact to a callback.
 * doTask posts the request DTO, parses the reply's Content, and keeps its ContactDTO for success
 * to deliver.
 */
package com.jh.market.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactSceneDTO;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.market.entity.ADServiceDto;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

//获取客服userId
public class ReqADServiceTask extends BaseTask {
	
	private ICallBack<ContactDTO> callBack;
	private ADServiceDto requestServiceDto;
	private ContactDTO contact;

	
	public ReqADServiceTask(ADServiceDto requestServiceDto , ICallBack<ContactDTO> callBack) {
		this.requestServiceDto = requestServiceDto;
		this.callBack = callBack;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getAssignServiceUserURL(), GsonUtil.format(requestServiceDto));
			RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
			// A null reply or null Content leaves contact null, and success then passes null to
			// the callback.
			if (reqResult != null && reqResult.Content != null) {
				contact = reqResult.Content.getContactDTO();
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException();
		}
	}
	
	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(contact);
		}
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callBack != null) {
			// The error message is dropped, and the callback always receives null.
			callBack.fail(null);
		}
	}
	
	/**
	 * Wrapper for the server reply. Only its Content field is read.
	 */
	class RetDTO {
		
		ContactSceneDTO Content;
	}

}
