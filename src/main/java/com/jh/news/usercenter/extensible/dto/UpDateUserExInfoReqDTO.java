/*
 * Wraps the entries that GetUserExpandInfoDao.update applies one by one to stored values.
 */
package com.jh.news.usercenter.extensible.dto;

import java.util.List;

public class UpDateUserExInfoReqDTO {
	
	private List<AddUserExInfoDTO> UserExInfos;

	public List<AddUserExInfoDTO> getUserExInfos() {
		return UserExInfos;
	}

	public void setUserExInfos(List<AddUserExInfoDTO> userExInfos) {
		UserExInfos = userExInfos;
	}
}
