/*
 * Request body for a personal-data query, carrying a GetPersonalDataParam plus the user id, app id
 * and packet string, with the packet field kept non-null.
 */
package com.jh.ssquare.dto;

import android.text.TextUtils;

@SuppressWarnings("serial")
public class GetPersonalDataReqDTO{
	private GetPersonalDataParam param;	
	private String UserId;
	private String packet = "";
	private String appId;
	public GetPersonalDataParam getParam() {
		return param;
	}
	public void setParam(GetPersonalDataParam param) {
		this.param = param;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPacket() {
		return packet;
	}
	/**
	 * Null or empty input is stored as "", so setPacket(null) leaves getPacket() returning an
	 * empty string rather than null.
	 */
	public void setPacket(String packet) {
		if(TextUtils.isEmpty(packet)){
			this.packet = "";}
		else{
			this.packet = packet;
		}
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
}
