/*
 * Names an app and a scene for a user-info request; getSceneType and setSceneType read and write
 * the sceneId field.
 */
package com.jh.contact.domain;

/**
 * 个人名片请求体
 * 
 */
public class GetUserInfosReq {

	/** 
	*	应用ID 
	*/
	private String appId;
	
	/** 
	*	场景ID 
	*/ 
	private String sceneId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSceneType() {
		return sceneId;
	}

	public void setSceneType(String sceneType) {
		this.sceneId = sceneType;
	}
	
}
