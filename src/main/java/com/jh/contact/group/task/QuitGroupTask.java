package com.jh.contact.group.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.contact.group.callback.IQuitGroupCallback;
import com.jh.contact.group.model.QuitGroupReq;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 退出群（群主退出即解散群）
 */
public class QuitGroupTask extends BaseTask {
	private QuitGroupReq req;
	private IQuitGroupCallback callback;

	public QuitGroupTask(QuitGroupReq req) {
		this.req = req;
	}

	public void setCallback(IQuitGroupCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		ReturnInfo res;
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getExitSquareURL(), GsonUtil.format(req));
			res = GsonUtil.parseMessage(result, ReturnInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("quit group fail");
		}
		if (res == null || !res.isIsSuccess()) {
			throw new JHException(res == null ? "quit group fail" : res.getMessage());
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.quitGroupSuccess(req.getSquareId(), req.getUserId());
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.quitGroupFail(errorMessage);
		}
	}
}
