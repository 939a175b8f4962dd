/*
 * Online-status reply: ret marks success and userids holds each user's status. userids stays null
 * unless it is set.
 */
package com.jh.common.bean;

import java.util.List;

/**
 * 在线状态回复：ret 为是否成功，userids 为各用户的在线状态。
 */
public class OnLineDTO {
	private boolean ret;
	private List<OnLineUserDTO> userids;

	public boolean isRet() {
		return ret;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public List<OnLineUserDTO> getUserids() {
		return userids;
	}

	public void setUserids(List<OnLineUserDTO> userids) {
		this.userids = userids;
	}
}
