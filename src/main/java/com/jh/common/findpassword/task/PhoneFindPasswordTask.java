/*
 * Sends a password-reset request keyed to a phone number to the server as a background task, then
 * reports the outcome to a callback. doTask checks connectivity, posts the request DTO as JSON to
 * the reset URL and parses the reply into returnInfo. success reads that field, so it depends on
 * doTask having filled it. Any step that cannot go on throws a JHException with a localized
 * message, and fail passes an error message straight to the callback.
 */
package com.jh.common.findpassword.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.findpassword.bean.PhoneFindPasswordReqestDTO;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

/**
 * 使用手机号找回密码
 */
public class PhoneFindPasswordTask extends BaseTask {
	private PhoneFindPasswordReqestDTO req;
	private String requestUrl = PublicUrls.ResetPwdWithAuthCodePhone();
	private resultCallBack<String> callback;
	private ReturnAuthCodeDTO returnInfo = null;
	private  Context mContext;

	public PhoneFindPasswordTask(Context context,PhoneFindPasswordReqestDTO requsetDto,
			resultCallBack<String> callback) {
		req = requsetDto;
		this.callback = callback;
		mContext=context;
	}

	protected String noNetHint() {
		return mContext.getString(R.string.no_work_no_regist);
	}

	protected String failMessage() {
		return mContext.getString(R.string.phone_find_password);
	}

	@Override
	public void doTask() throws JHException {
		// Without a connection the request is never sent, and the no-network hint becomes the
		// error.
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException(noNetHint());
		}
		try {
			JHHttpClient clinet = ContextDTO.getWebClient();
			String request = clinet.request(requestUrl, GsonUtil.format(req));
			// A null response body counts as a failed request.
			if (request == null) {
				throw new JHException(failMessage());
			}
			returnInfo = GsonUtil.parseMessage(request,
					ReturnAuthCodeDTO.class);
			if (returnInfo == null) {
				throw new JHException(failMessage());
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHException(failMessage());
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			// returnInfo is non-null here because doTask throws otherwise. A reply that arrived
			// still goes to failed when the server's isSuccess flag is false, carrying the
			// server's own message.
			if (returnInfo.isIsSuccess()) {
				callback.success(returnInfo.getMessage());
			} else {
				callback.failed(returnInfo.getMessage());
			}
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.failed(errorMessage);
		}
	}
}
