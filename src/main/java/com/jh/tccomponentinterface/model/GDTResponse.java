/*
 * Reply that carries a success flag, the GDT app id and a position key/value list in the same
 * shape as AdPosConfig.
 */
package com.jh.tccomponentinterface.model;

import java.util.List;

public class GDTResponse {
	boolean IsSuccess;
	
	String GDTAppId;
	public String getGDTAppId() {
		return GDTAppId;
	}
	public void setGDTAppId(String gDTAppId) {
		GDTAppId = gDTAppId;
	}
	/**
	 * 平台，广告位 及appid
	 */
	List<KeyValueDto>AdPosConfig;
	public List<KeyValueDto> getAdPosConfig() {
		return AdPosConfig;
	}
	public void setAdPosConfig(List<KeyValueDto> adPosConfig) {
		AdPosConfig = adPosConfig;
	}
	public boolean isIsSuccess() {
		return IsSuccess;
	}
	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}
	
}
