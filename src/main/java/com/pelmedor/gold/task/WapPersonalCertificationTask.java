/*
 * Asks the server for the logged-in user's real-name certification status in a background task and
 * passes the result to IPersonalCertificationCallback. doTask posts the user id as JSON and parses
 * the trimmed reply as an int into code. The base task then calls success, which reports that
 * code, or fail, which reports -1.
 */
package com.pelmedor.gold.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;

import java.util.HashMap;

/**
 * 查询当前用户的实名认证状态：1 未认证，2 认证中，3 认证失败，4 认证通过，5 异常；请求失败时为 -1
 */
public class WapPersonalCertificationTask extends BaseTask {

	public interface IPersonalCertificationCallback {
		public void personalCertification(int code);
	}

	/**
	 * Reported to the callback whenever the task fails. It is also the starting value of code.
	 */
	private static final int CODE_NET_EXCEPTION = -1;
	private Context context;
	private IPersonalCertificationCallback callback;
	/**
	 * Stays at -1 until doTask parses a reply, and success reports whatever value is stored here.
	 */
	private int code = CODE_NET_EXCEPTION;

	public WapPersonalCertificationTask(Context context, IPersonalCertificationCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// The connect timeout is 10 seconds, with one retry set on the shared web client.
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", ILoginService.getIntance().getLoginUserId());
			String result = client.request(InterfaceUrlManager.IsOrNoPersonalCertification(), GsonUtil.toJson(map));
			// A null reply, or a body that is not an integer (caught below as
			// NumberFormatException), becomes a JHException, so the failure path reports -1.
			if (result == null) {
				throw new JHException("no result");
			}
			code = Integer.parseInt(result.trim());
		} catch (UnInitiateException e) {
			throw new JHException(e);
		} catch (NumberFormatException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void fail(String errorMessage) {
		if (callback != null) {
			callback.personalCertification(CODE_NET_EXCEPTION);
		}
	}

	@Override
	public void success() {
		if (callback != null) {
			callback.personalCertification(code);
		}
	}
}
