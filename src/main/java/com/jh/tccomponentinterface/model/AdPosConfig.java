/*
 * Per-platform settings: a list of key/value entries for ad positions, plus one AppId for them
 * all.
 */
package com.jh.tccomponentinterface.model;

import java.util.List;

public class AdPosConfig {
	/**
	 * 平台，广告位 及appid
	 */
	List<KeyValueDto>AdPosConfig;
	String AppId;
	public List<KeyValueDto> getAdPosConfig() {
		return AdPosConfig;
	}
	public void setAdPosConfig(List<KeyValueDto> adPosConfig) {
		AdPosConfig = adPosConfig;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	
}
