/*
 * Wraps one app id string with a getter and setter.
 */
package com.jh.contact.domain;

public class ReqTopicDTO {

	String appId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	
}
