/*
 * Fetches hot topics from the IUS query service and hands them to the callback. doTask checks the
 * network, posts the request DTO as JSON and parses the reply into a HotTopicDTO list. success and
 * fail both call the same callback method with that list, so on failure the callback gets whatever
 * list was stored, which is null if no reply was parsed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IGetHotTopicServiceCallback;
import com.jh.ssquare.dto.GetHotTopicReqDTO;
import com.jh.ssquare.dto.HotTopicDTO;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetHotTopicServiceTask extends BaseTask {

	private IGetHotTopicServiceCallback callback;
	/**
	 * The endpoint is the configured IUSAddress base with the service path appended, resolved each
	 * time a task is built.
	 */
	private String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress") 
			+ "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetHotTopic";
	private GetHotTopicReqDTO req;
	private Context context;
	
	public GetHotTopicServiceTask(Context context, GetHotTopicReqDTO req, IGetHotTopicServiceCallback callback) {
		this.context = context;
		this.callback = callback;
		this.req = req;
	}
	
	private List<HotTopicDTO> list;

	@Override
	public void doTask() throws JHException {
		if(!NetworkUtils.isNetworkAvailable(context)){
			  throw new JHException("net do not work!");
		}
		try {
	       JHHttpClient client = ContextDTO.getWebClient();
	       // 1000 * 30 gives a 30000 ms connect timeout, and the next line allows one retry.
	       client.setConnectTimeout(1000 * 30);
	       client.setRetryTimes(1);
	       String colomns = client.request(urlAddress, GsonUtil.format(req));
	       list = GsonUtil.parseList(colomns, HotTopicDTO.class);
		
	    } catch (ContextDTO.UnInitiateException e) {
	    	e.printStackTrace();
	    	// Only an uninitialised web client is caught here; clearing the success flag reports
	    	// the task as failed instead of throwing.
	    	setSuccessFlag(false);
	    }
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.getHotTopicService(list);
		}
	}
	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getHotTopicService(list);
		}
	}
}
