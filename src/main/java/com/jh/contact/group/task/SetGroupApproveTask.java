package com.jh.contact.group.task;

import com.jh.contact.group.model.SetGroupGagReq;

/**
 * 设置群的入群验证开关，回调服务端结果（失败时为null）
 */
public class SetGroupApproveTask extends SetGroupGagTask {

	public SetGroupApproveTask(SetGroupGagReq req) {
		super(req);
	}
}
