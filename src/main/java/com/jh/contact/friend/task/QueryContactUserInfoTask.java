/*
 * Looks up a contact's user information by posting a QueryContactUserInfoReq and parsing the reply
 * into parseMessage. success forwards parseMessage to the callback only when it parsed and reports
 * success. A missing reply, a refused reply or a failed task all deliver null, so null is the one
 * failure signal the callback sees.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.callback.IQueryContactUserInfoCallback;
import com.jh.contact.friend.model.QueryContactUserInfoReq;
import com.jh.contact.friend.model.QueryContactUserInfoRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class QueryContactUserInfoTask extends BaseTask {

	private IQueryContactUserInfoCallback callback;
	private QueryContactUserInfoReq req;
	private QueryContactUserInfoRes parseMessage;

	public QueryContactUserInfoTask(QueryContactUserInfoReq req,
			IQueryContactUserInfoCallback callback) {
		this.req = req;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Every exception, from the client, the request or the parse, becomes a JHException.
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String url = HttpUtils.getContactUserInfo();
			String result = client.request(url, GsonUtil.format(req));
			parseMessage = GsonUtil.parseMessage(result,QueryContactUserInfoRes.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("");
		}

	}

	@Override
	public void success() {
		// Neither success nor fail calls the superclass method here.
		if (callback != null) {
			if (parseMessage == null || !parseMessage.isIsSuccess()) {
				callback.queryContactUserInfo(null);
			} else {
				callback.queryContactUserInfo(parseMessage);
			}
		}
	}

	@Override
	public void fail(String message) {
		if (callback != null) {
			callback.queryContactUserInfo(null);
		}
	}
}
