/*
 * Fetches a user's notice list from the IUS query service and delivers it through the callback.
 * doTask checks the network, then posts the request DTO as JSON with a 30 s connect timeout and
 * one retry. It parses the reply into a NoticeContentDTO list and gives each entry topic source 3
 * and its data object. success and fail both pass noticeList, which is null when no list was
 * parsed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IGetPersonalHomeCallback;
import com.jh.ssquare.dto.GetPersonalDataReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.TopicParamDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取个人数据
 * 
 *
 */
public class GetPersonalDataTask extends BaseTask{
	private IGetPersonalHomeCallback callback;
	/**
	 * Built from the configured IUSAddress base plus the service path when the task is created.
	 */
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress") + "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByUser";
	private GetPersonalDataReqDTO req;
	/**
	 * Written by doTask and read by both callbacks.
	 */
	private List<NoticeContentDTO> noticeList;// 获取朋友圈列表返回数据
	private Context context;
	
	public GetPersonalDataTask(Context context, GetPersonalDataReqDTO req,IGetPersonalHomeCallback callback) {
		this.req = req;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if(!NetworkUtils.isNetworkAvailable(context)){
			  throw new JHException("net do not work!");
		}
		try {
	       JHHttpClient client = ContextDTO.getWebClient();
	       client.setConnectTimeout(1000 * 30);
	       client.setRetryTimes(1);
	       String colomns = client.request(urlAddress, GsonUtil.format(req));
	       noticeList = GsonUtil.parseList(colomns, NoticeContentDTO.class);
	       // A null parse result skips the loop and reaches the callback as null.
	       if(noticeList != null){
		       	for (NoticeContentDTO dto : noticeList) {
		       		List<TopicParamDTO> top = dto.getTopic();
		       		if (top != null) {
		       			List<String> list = new ArrayList<String>();
		       			for (TopicParamDTO topicParam : top) {
		       				list.add(topicParam.getTopic());
		       			}
		       		}
		       		// Topic source 3 marks entries from this task. The recommend list task sets 1
		       		// and the topic detail task sets 2.
		       		dto.setTopicSource(3);
		       		dto.setDataObj(dto.getData());
				}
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
			callback.getPersonalData(noticeList);
		}
	}
	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getPersonalData(noticeList);
		}
	}
}
