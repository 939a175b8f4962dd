/*
 * Loads the recommended content list from the circle service and prepares each entry for display.
 * doTask sends the request DTO through requestGzip and parses a RecommendsRetDTO. For each entry
 * it copies the envelope's packet, a relative send-time string, the topic names as a JSON array,
 * topic source 1 and the data object. Unlike the other tasks, it does no network check, and its
 * callbacks run before the base-class handlers. onFail gets the error message rather than a list.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.ssquare.callback.IGetCirclesRecommend;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.GetReCommendsReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.ssquare.dto.RecommendsRetDTO;
import com.jh.ssquare.dto.TopicParamDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取推荐列表数据
 *
 */
public class GetRecommendsTask extends BaseTask {

	private static final String APIADDRESS = AddressConfig.getInstance().getAddress("IUSAddress") + 
	"Pelmedor.AMP.IUS.SV.CircleSV.svc/GetContentList";
	private List<NoticeContentDTO> dtos;
	private IGetCirclesRecommend callback;
	private GetReCommendsReqDTO reqDTO;

	public GetRecommendsTask(Context context,
			GetReCommendsReqDTO dto, IGetCirclesRecommend callback) {
		reqDTO = dto;
		this.callback = callback;
	}


	@Override
	public void doTask() throws JHException {
		
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// No timeout or retry count is set here, so the shared client keeps whatever values it
			// already has.
			String colomns = client.requestGzip(APIADDRESS,GsonUtil.format(reqDTO));
			System.out.println("------------------>>>>>>11"+GsonUtil.format(reqDTO));
			System.out.println("------------------>>>>>>22"+colomns);
			// A null reply leaves dtos null, and success then passes null to onSuccess.
			if (colomns != null) {
				RecommendsRetDTO retDTO = GsonUtil.parseMessage(colomns, RecommendsRetDTO.class);
			
				if (retDTO != null) {
					dtos = retDTO.getData();
					if (dtos != null && dtos.size() > 0) {
						for (NoticeContentDTO dto : dtos) {
							// Every entry gets the packet from the envelope, so it still carries
							// that value once taken out of retDTO.
							dto.setPacket(retDTO.getPacket());
							String dateString = TimeUtils.getInterval(dto.getSendTime());
							dto.setDateString(dateString);
							List<TopicParamDTO> top = dto.getTopic();
							if (top != null) {
								List<String> list = new ArrayList<String>();
								for (TopicParamDTO topicParam : top) {
									list.add(topicParam.getTopic());
								}
								// The topic names go into parentId as JSON; topics "a" and "b"
								// give ["a","b"]. Entries with no topic list keep their existing
								// parentId.
								dto.setParentId(GsonUtil.toJson(list));
							}
							// Source 1 marks entries from this list; the personal and topic tasks
							// use 3 and 2.
							dto.setTopicSource(1);
							dto.setDataObj(dto.getData());	
						}
					}
				}
			}

		} catch (ContextDTO.UnInitiateException e) {
			// An uninitialised context marks the task failed.
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}
	@Override
	public void fail(String errorMessage) {
		if (callback != null) {
			callback.onFail(errorMessage);
		}
		super.fail(errorMessage);
	}

	@Override
	public void success() {
		if (callback != null) {
			callback.onSuccess(dtos);
		}
		super.success();
	}

}
