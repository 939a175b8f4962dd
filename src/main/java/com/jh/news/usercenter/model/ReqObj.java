/*
 * Write-only body sending a list of UserExtendAttrInfoDTO items for one app and user, such as the
 * list an AddresDto carries.
 */
package com.jh.news.usercenter.model;

import java.util.List;

/**
 * 提交用户所在地（AddUserAttrInfo）的请求
 */
public class ReqObj {
	private String AppId;
	private String UserId;
	private List<UserExtendAttrInfoDTO> ListInfo;

	public void setAppId(String appId) {
		AppId = appId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setListInfo(List<UserExtendAttrInfoDTO> listInfo) {
		ListInfo = listInfo;
	}
}
