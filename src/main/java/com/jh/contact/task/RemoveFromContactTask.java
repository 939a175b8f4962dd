/*
 * Posts the given ReqSquareDTO as JSON to the remove-square URL. It reports the response's integer
 * Code through the callback on success, or null on failure.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqSquareDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class RemoveFromContactTask extends BaseTask {

	private ReqSquareDTO req;
	private ICallBack<Integer> callBack;
	private String result;
	ResultDTO reqResult = null;
	/**
	 * Holds -1 until a response parses. Once doTask completes without an exception, code holds the
	 * parsed value.
	 */
	int code = -1;

	public RemoveFromContactTask(ReqSquareDTO reqSquareDTO,
			ICallBack<Integer> callBack) {
		req = reqSquareDTO;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient webCliet = ContextDTO.getWebClient();
			result = webCliet.request(HttpUtils.getRemoveSquareURL(),
					GsonUtil.format(req));
			reqResult = GsonUtil.parseMessage(result, ResultDTO.class);
			// If parseMessage returns null, this line throws and the error is rethrown as
			// JHException, so success never sees the -1 default.
			code = reqResult.Code;
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	class ResultDTO {
		/**
		 * Gson target; only Code is read.
		 */
		int Code;
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(code);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if (callBack != null) {
			callBack.fail(null);
		}
	}

}
