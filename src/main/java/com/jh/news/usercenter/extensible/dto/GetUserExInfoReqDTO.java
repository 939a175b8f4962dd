/*
 * Holds a request naming a user id, a current user id, an app id and a list of codes, with
 * getters, setters, an all-fields constructor and an empty constructor.
 */
package com.jh.news.usercenter.extensible.dto;

import java.util.List;

public class GetUserExInfoReqDTO {

	private String UserId;
	private String CurrentUserId;
	private String AppId;
	private List<String> Codes;
	
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getCurrentUserId() {
		return CurrentUserId;
	}

	public void setCurrentUserId(String currentUserId) {
		CurrentUserId = currentUserId;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public List<String> getCodes() {
		return Codes;
	}

	public void setCodes(List<String> codes) {
		Codes = codes;
	}

	/**
	 * Keeps the given list reference itself, so later changes to the caller's list show through
	 * getCodes.
	 */
	public GetUserExInfoReqDTO(String userId, String currentUserId, String appId, List<String> codes) {
		super();
		UserId = userId;
		CurrentUserId = currentUserId;
		AppId = appId;
		Codes = codes;
	}

	public GetUserExInfoReqDTO() {
		super();
	}
	
	
}
