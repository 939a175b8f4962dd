/*
 * Holds one string, objInfo, which the login manager serializes into businessJson.
 */
package com.jh.webviewcomponent.userlogin.bean;

/**
 * 用户信息返回DTO
 */
public class UserInfoResDTO {
	
	/**
	 * 对象信息(json)
	 */
	private String objInfo;

	public String getObjInfo() {
		return objInfo;
	}

	public void setObjInfo(String objInfo) {
		this.objInfo = objInfo;
	}
	

}
