/*
 * Holds a response for one user's extension data in an app: app id, user id and the list of code,
 * name and value entries, plus a boolean and an int. GetUserExpandInfoDao.insertData stores each
 * list entry under this object's app id and user id. The boolean and the int are not written to
 * the database.
 */
package com.jh.news.usercenter.extensible.dto;

import java.util.List;

public class GetUserExInfoResDTO {

	private String AppId;
	
	private boolean IsZan;
	
	private List<UserExQueryInfoDTO> UserExInfo;
	
	private String UserId;
	
	private int ZanCount;
	
	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public boolean isIsZan() {
		return IsZan;
	}

	public void setIsZan(boolean isZan) {
		IsZan = isZan;
	}

	public List<UserExQueryInfoDTO> getUserExInfo() {
		return UserExInfo;
	}

	public void setUserExInfo(List<UserExQueryInfoDTO> userExInfo) {
		UserExInfo = userExInfo;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getZanCount() {
		return ZanCount;
	}

	public void setZanCount(int zanCount) {
		ZanCount = zanCount;
	}

	public GetUserExInfoResDTO(String appId, boolean isZan, List<UserExQueryInfoDTO> userExInfo, String userId,
			int zanCount) {
		super();
		AppId = appId;
		IsZan = isZan;
		UserExInfo = userExInfo;
		UserId = userId;
		ZanCount = zanCount;
	}

	public GetUserExInfoResDTO() {
		super();
	}

	
	
}
