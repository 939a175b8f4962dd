/*
 * Deletes a comment by posting the request DTO as JSON to the DelComment service and parsing the
 * reply into a CircleReturnInfoDTO. doTask refuses to start without a network and connects with a
 * 30-second timeout and one retry. It records status 1 once the reply has been parsed. fail and
 * success call the same callback method with status and reply, so the receiver tells outcomes
 * apart by status.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.IDeleteNoticeCommentCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.DeleteCommentReqDTO;
import com.jh.util.GsonUtil;

public class DeleteNoticeCommentTask extends BaseTask {
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/DelComment";

	/**
	 * Stays -1 until a reply has been parsed, including on a missing network or an uninitialised
	 * client; the reply itself may still be null when status is 1.
	 */
	private int status = -1;
	private IDeleteNoticeCommentCallback callback;
	private Context context;
	private CircleReturnInfoDTO dto;
	private String noticeCommentId;
	private DeleteCommentReqDTO req;

	public DeleteNoticeCommentTask(Context context, DeleteCommentReqDTO req, IDeleteNoticeCommentCallback callback) {
		this.callback = callback;
		this.context = context;
		this.req = req;

	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		noticeCommentId = req.getCometId();
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(30000);
			// Connect timeout is 30000 ms, with a single retry.
			client.setRetryTimes(1);
			String colomns = client.request(urlAddress, GsonUtil.format(req));
			dto = GsonUtil.parseMessage(colomns, CircleReturnInfoDTO.class);
			status = 1;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			setSuccessFlag(false);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.notifyDeleteNoticeComment(status, dto);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.notifyDeleteNoticeComment(status, dto);
		}
	}

}
