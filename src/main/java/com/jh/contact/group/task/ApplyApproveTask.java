package com.jh.contact.group.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.group.callback.IApplyApproveCallback;
import com.jh.contact.group.model.ApplyApproveReq;
import com.jh.contact.group.model.ApplyApproveRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 审批入群申请或建群申请，回调服务端结果（失败时为null）
 */
public class ApplyApproveTask extends BaseTask {
	private ApplyApproveReq req;
	private ApplyApproveRes res;
	private IApplyApproveCallback callback;

	public ApplyApproveTask(ApplyApproveReq req) {
		this.req = req;
	}

	public void setCallback(IApplyApproveCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getAuditSquareEventURL(), GsonUtil.format(req));
			res = GsonUtil.parseMessage(result, ApplyApproveRes.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("apply approve fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.rebackApprove(res);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.rebackApprove(null);
		}
	}
}
