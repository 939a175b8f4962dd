package com.jh.contact.group.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 群申请审批返回结果：Data 为审批后的说明
 */
public class ApplyApproveRes extends ReturnInfo {
	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
