/*
 * Fetches one notice's detail by id from the IUS query service and hands the parsed
 * NoticeContentDTO to the callback. doTask checks the network, then posts the id as JSON with a 10
 * s connect timeout and one retry before parsing the reply. success and fail both call
 * getNoticeDetail with the stored DTO, which stays null when nothing was parsed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IGetNoticeDetailCallback;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

// 获取朋友圈详情
public class GetNoticeDetailTask extends BaseTask{

	private IGetNoticeDetailCallback callback;
	private String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress") 
			+ "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoById";
	private String noticeId;
	private Context context;
	
	public GetNoticeDetailTask(Context context, String noticeId, IGetNoticeDetailCallback callback) {
		this.context = context;
		this.callback = callback;
		this.noticeId  = noticeId;
	}
	
	private NoticeContentDTO dto;

	@Override
	public void doTask() throws JHException {
		if(!NetworkUtils.isNetworkAvailable(context)){
			  // Without a network the task throws before the client is touched, so dto stays null
			  // for the callback.
			  throw new JHException("net do not work!");
		}
		try {
	       JHHttpClient client = ContextDTO.getWebClient();
	       client.setConnectTimeout(1000 * 10);
	       client.setRetryTimes(1);
	       // The body is a one-key map; with id "42", Gson writes {"IUSInfoId":"42"}.
	       Map<String, Object> reqs = new HashMap<String, Object>();
	       reqs.put("IUSInfoId", noticeId);
	       String res = client.request(urlAddress, GsonUtil.toJson(reqs));
	       dto = GsonUtil.parseMessage(res, NoticeContentDTO.class);
	       if(dto != null){
	    	   // The data object is filled from the data field only when parsing produced a DTO.
	    	   dto.setDataObj(dto.getData());	
	       }
	    } catch (ContextDTO.UnInitiateException e) {
	    	e.printStackTrace();
	    	setSuccessFlag(false);
	    }
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.getNoticeDetail(dto);
		}
	}

	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getNoticeDetail(dto);
		}
	}
}
