package com.jh.contact.group.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.group.callback.ISetGroupGagCallback;
import com.jh.contact.group.model.SetGroupGagReq;
import com.jh.contact.group.model.SetGroupGagRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 设置群的入群验证开关，回调服务端结果（失败时为null）
 */
public class SetGroupApproveTask extends BaseTask {
	private SetGroupGagReq req;
	private SetGroupGagRes res;
	private ISetGroupGagCallback callback;

	public SetGroupApproveTask(SetGroupGagReq req) {
		this.req = req;
	}

	public void setCallback(ISetGroupGagCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getUpdateSquareConfigUrl(), GsonUtil.format(req));
			res = GsonUtil.parseMessage(result, SetGroupGagRes.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("set group config fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.setGroupStatus(res);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.setGroupStatus(null);
		}
	}
}
