/*
 * Posts the serialized request to the picture-captcha SMS endpoint, reusing the cookie that
 * CaptchaView received while loading the image. doTask does the network work and stores the parsed
 * reply. success then routes that reply to the callback by its IsSuccess flag, while fail forwards
 * the error text. No network, an I/O failure or an unparseable reply all throw a JHException with
 * localized text.
 */
package com.jh.common.regisiter.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.regisiter.bean.ReturnAuthCodeDTO;
import com.jh.common.regisiter.bean.SecurityCodeReqestDTO;
import com.jh.common.regisiter.callback.resultCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.net.NetStatus;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;
import com.pelmedor.commonlib.R;

import org.apache.http.Header;

/**
 * 获取短信验证码（带图形验证码）
 */
public class GetSecurityCodeTask extends BaseTask {
	/** 加载图形验证码时服务器返回的cookie */
	private Header[] head;
	private Context mContext;
	private SecurityCodeReqestDTO req;
	private resultCallBack<String> callback;
	private ReturnAuthCodeDTO returnInfo;

	public GetSecurityCodeTask(Header[] head, Context context,
			SecurityCodeReqestDTO reqDto, resultCallBack<String> callback) {
		this.head = head;
		this.mContext = context;
		this.req = reqDto;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetStatus.hasNet(mContext)) {
			throw new JHException(mContext.getString(R.string.no_network));
		}
		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		// 带上加载图形验证码时的cookie，服务器据此核对图形验证码
		if (head != null && head.length > 0 && head[0] != null) {
			// Only the first header is used; CaptchaView builds a one-element array whose value
			// already joins every name=value pair.
			client.addHeader("Cookie", head[0].getValue());
		}
		String result;
		try {
			result = client.request(PublicUrls.NewAccountGenAuthCodePhoneWithPic(),
					GsonUtil.format(req));
		} catch (JHIOException e) {
			throw new JHException(mContext.getString(R.string.get_authcode_fail));
		}
		returnInfo = GsonUtil.parseMessage(result, ReturnAuthCodeDTO.class);
		if (returnInfo == null) {
			throw new JHException(mContext.getString(R.string.get_authcode_fail));
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			// returnInfo is non-null here whenever doTask returned normally, because a null parse
			// throws.
			if (returnInfo.isIsSuccess()) {
				callback.success(returnInfo.getMessage());
			} else {
				// A server-side refusal includes the status code, whereas errors passed to fail
				// use the one-argument form.
				callback.failed(returnInfo.getMessage(), returnInfo.getStatusCode());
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
