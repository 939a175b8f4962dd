/*
 * Deletes a notice. doTask checks the network, stamps the current user id into the request, posts
 * it as JSON to the DelIUSInfo service and parses the reply into a ReturnInfoExt. fail and success
 * pass the reply and the notice id to the same callback method. The receiver therefore sees a null
 * reply when the request never completed.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfoExt;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IDeleteNoticeCallback;
import com.jh.ssquare.dto.DeleteNoticeReqDTO;
import com.jh.util.GsonUtil;

public class DeleteNoticeTask extends BaseTask {

	private Context context;
	private DeleteNoticeReqDTO req;
	private IDeleteNoticeCallback callback;
	/**
	 * Package-private; null until a reply is parsed.
	 */
	ReturnInfoExt dto;
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelIUSInfo";
	private String noticeId;

	public DeleteNoticeTask(Context context, DeleteNoticeReqDTO req, IDeleteNoticeCallback callback) {
		this.context = context;
		this.req = req;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		// Read before the request is sent, so the callbacks have it if the HTTP call or parsing
		// fails; a failed network check leaves it null.
		noticeId = req.getIUSInfoId();
		try {
			String userId = ContextDTO.getUserId();
			// The user id from the session context overwrites whatever the caller put in the
			// request.
			req.setUserId(userId);
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			String colomns = client.request(urlAddress, GsonUtil.format(req));
			dto = GsonUtil.parseMessage(colomns, ReturnInfoExt.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.notifyDeleteNoticeStatus(dto, noticeId);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.notifyDeleteNoticeStatus(dto, noticeId);
		}
	}
}
