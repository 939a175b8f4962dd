/*
 * Background task that posts a CommentReqDTO as JSON to the AddComment service and passes the
 * parsed CircleReturnInfoDTO to the callback. doTask runs the request, and success and fail both
 * report the same status and dto to the caller.
 */
package com.jh.ssquare.webservices;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.ssquare.callback.ISubmitNoticeCommentCallback;
import com.jh.ssquare.dto.CircleReturnInfoDTO;
import com.jh.ssquare.dto.CommentReqDTO;
import com.jh.util.GsonUtil;

/**
 * 公告评论 Task
 * 
 */
public class SubmitNoticeCommentTask extends BaseTask {
	private final String urlAddress = AddressConfig.getInstance().getAddress("IUSAddress")
			+ "Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddComment";
	/**
	 * Stays -1 when the network check throws or the client is uninitialised, so the callback
	 * receives -1 with a null dto. It becomes 1 once a reply is parsed.
	 */
	private int status = -1;
	private Context context;
	private ISubmitNoticeCommentCallback callback;
	private CommentReqDTO req;
	private CircleReturnInfoDTO dto;
	 /*
	 * 构造方法传递参数
	 */
	public SubmitNoticeCommentTask(Context context,
			CommentReqDTO req,
			ISubmitNoticeCommentCallback callback) {
		this.context = context;
		this.req = req;
		this.callback = callback;

	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net do not work!");
		}
		JHHttpClient client;
		try {
			client = ContextDTO.getWebClient();
			// The timeout is 30000 ms (30 seconds), with a retry count of 1.
			client.setConnectTimeout(30000);
			client.setRetryTimes(1);
			String colomns = client
					.request(urlAddress, GsonUtil.format(req));
			dto = GsonUtil.parseMessage(colomns, CircleReturnInfoDTO.class);
			status = 1;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			// Marks the task unsuccessful, and status and dto keep their initial values.
			setSuccessFlag(false);
		}
	}


	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.submitNoticeComment(status,dto);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.submitNoticeComment(status,dto);
		}
	}
	
}
