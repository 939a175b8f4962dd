/*
 * Posts the RegisterReqestDTO to the register-with-code endpoint and reports the outcome through
 * the callback. doTask checks connectivity and sends with a 20 s connect and 30 s read timeout,
 * then keeps the parsed reply for success to inspect. Lost network, I/O errors and unparseable
 * replies all throw with localized text.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.regisiter.bean.RegisterReqestDTO;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

/**
 * 用手机号和短信验证码注册新账号
 */
public class RegisterNewTask extends BaseTask {
	private Context mContext;
	private RegisterReqestDTO req;
	private resultCallBack<String> callback;
	private ReturnAuthCodeDTO returnInfo;

	public RegisterNewTask(Context context, RegisterReqestDTO reqDto,
			resultCallBack<String> callback) {
		this.mContext = context;
		this.req = reqDto;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException(mContext.getString(R.string.no_work_no_regist));
		}
		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		String result;
		try {
			result = client.request(PublicUrls.RegisterWithAuthCode(), GsonUtil.format(req));
		} catch (JHIOException e) {
			throw new JHException(mContext.getString(R.string.regist_fail));
		}
		returnInfo = GsonUtil.parseMessage(result, ReturnAuthCodeDTO.class);
		// A null parse becomes an exception, so success never reads a null reply.
		if (returnInfo == null) {
			throw new JHException(mContext.getString(R.string.regist_fail));
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			if (returnInfo.isIsSuccess()) {
				callback.success(returnInfo.getMessage());
			} else {
				// Unlike GetSecurityCodeTask, a refusal passes only the message, so the
				// two-argument failed is never called from this class.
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
