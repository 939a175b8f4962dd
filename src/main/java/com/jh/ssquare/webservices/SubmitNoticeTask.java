/*
 * Background task that wraps an IUSPicTextParamDTO in an IUSPicTextReqDTO, posts it as JSON to the
 * AddIUSPicText service and reports back to an ISubmitNoticeCallback. SubmitNotice queues it on
 * its single-thread executor. Success passes the request and the parsed reply; fail passes only
 * the request.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.ISubmitNoticeCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.IUSPicTextParamDTO;
import com.jh.ssquare.dto.IUSPicTextReqDTO;
import com.jh.util.GsonUtil;

/**
 * 提交公告 Task
 * 
 */
public class SubmitNoticeTask extends BaseTask {
	private String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddIUSPicText";

	private int status = -1;
	private Context context;
	private ISubmitNoticeCallback callback;
	private CircleReturnInfoDTO dto;
	private IUSPicTextParamDTO noticeReq;
	/*
	 * 构造方法传递参数
	 */
	public SubmitNoticeTask(Context context,
			IUSPicTextParamDTO noticeReq,
			ISubmitNoticeCallback callback) {
		this.context = context;
		this.callback = callback;
		this.noticeReq = noticeReq;
	}

	@Override
	public void doTask() throws JHException {
		sendNoticeText(noticeReq);
		status = 1;
	}

	/** 图文 */
	private void sendNoticeText(IUSPicTextParamDTO noticeReq) {
		// With no network, JHException leaves doTask and no request is made.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		IUSPicTextReqDTO req = new IUSPicTextReqDTO();
		// The parameters are sent nested inside the request wrapper, not as the top-level JSON
		// object.
		req.setDto(noticeReq);
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			String colomns = client
					.request(urlAddress, GsonUtil.format(req));
			dto = GsonUtil.parseMessage(colomns, CircleReturnInfoDTO.class
					);
		} catch (Exception e) {
			// Any exception from the client or the parsing only clears the success flag and does
			// not propagate, so dto stays null for this task.
			setSuccessFlag(false);
			e.printStackTrace();
		}
	}

	/*
	 * 根据doTask的线程执行返回值，来确定调用回调哪个方法 (non-Javadoc)
	 * 
	 * @see com.jh.app.util.BaseTask#fail(java.lang.String)
	 */
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.submitNoticeFail(noticeReq);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.submitNoticeSuccess(noticeReq,dto);
		}
	}
	
}
