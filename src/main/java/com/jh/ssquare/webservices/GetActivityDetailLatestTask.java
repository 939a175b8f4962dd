/*
 * Fetches a topic's latest-content list. The request DTO goes out as JSON through requestGzip and
 * the reply becomes a list of NoticeContentDTO. Each entry's send time is turned into a display
 * interval string. The callback receives the list through success or the error message through
 * fail, in both cases before BaseTask's own handling.
 */
package com.jh.ssquare.webservices;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.ssquare.callback.IActivityDetailLatest;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.ActivityDetailLatestReqDTO;
import com.jh.ssquare.dto.NoticeContentDTO;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetActivityDetailLatestTask extends BaseTask {

	private final static String APIADDRESS = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.CircleSV.svc/GetTopicContentLatestList";
	private ActivityDetailLatestReqDTO dto;
	/**
	 * Left null when no reply arrives or parsing yields null; handed to onSuccess unchanged.
	 */
	private List<NoticeContentDTO> dtos;
	private IActivityDetailLatest callback;

	public GetActivityDetailLatestTask(ActivityDetailLatestReqDTO dto, IActivityDetailLatest callback) {
		super();
		this.dto = dto;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String colomns = client.requestGzip(APIADDRESS, GsonUtil.format(this.dto));
			// Parsing happens only for a non-null reply, and the loop only for a non-empty list,
			// so onSuccess can receive null or an empty list.
			if (colomns != null) {
				dtos = GsonUtil.parseList(colomns, NoticeContentDTO.class);
				if (dtos != null && dtos.size() > 0) {
					for (NoticeContentDTO dto : dtos) {
						// The interval text is stored on each entry here, so every returned item
						// already carries its dateString.
						String dateString = TimeUtils.getInterval(dto.getSendTime());
						dto.setDateString(dateString);
					}
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			// Logged, and the task is marked failed.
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
