/*
 * Fetches notices for one topic from the IUS query service and delivers them through the callback.
 * doTask hand-builds a JSON body holding the topic id and the paging DTO, then parses the reply
 * into a NoticeContentDTO list. It gives each entry a relative date string, topic source 2 and its
 * data object. success and fail both pass the list, which is null when nothing was parsed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IGetTopicDetailCallback;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.ActivityDetailLatestListParms;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetTopicDetailTask extends BaseTask {

	private IGetTopicDetailCallback callback;
	private String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress") 
			+ "Pelmedor.AMP.IUS.SV.IUSQueryDataSV.svc/GetIUSInfoByTopic";
	private ActivityDetailLatestListParms reqDTO;
	private Context context;
	private String topicid;
	
	public GetTopicDetailTask(Context context, ActivityDetailLatestListParms reqDTO, String topicid, IGetTopicDetailCallback callback) {
		this.context = context;
		this.topicid = topicid;
		this.reqDTO = reqDTO;
		this.callback = callback;
	}

	private List<NoticeContentDTO> list;

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();

			// 1000 * 10 gives a 10000 ms connect timeout, with one retry.
			client.setConnectTimeout(1000 * 10);
			client.setRetryTimes(1);

			// The body wraps the id and the serialised DTO. Topic "t1" with params {"a":1} gives
			// {"topic":"t1","param":{"a":1}}, and the id goes between the quotes unchanged.
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			buffer.append("\"topic\":");
			buffer.append("\"" + topicid + "\"");
			buffer.append(",\"param\":");
			buffer.append(GsonUtil.format(reqDTO));
			buffer.append("}");
			String res = client.request(urlAddress, buffer.toString());
			System.out.println("------>>>111"+buffer.toString());
			System.out.println("------>>>222"+res);
			list = GsonUtil.parseList(res, NoticeContentDTO.class);
			if (list != null) {
				for (NoticeContentDTO dto : list) {
					// TimeUtils turns the send time into interval text, which is stored as the
					// entry's date string.
					String dateString = TimeUtils.getInterval(dto.getSendTime());
					dto.setDateString(dateString);
					dto.getTopic();
					// Source 2 marks entries from this task; the recommend and personal tasks use
					// 1 and 3.
					dto.setTopicSource(2);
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
			callback.getTopicDetailList(list);
		}
	}
	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.getTopicDetailList(list);
		}
	}
}
