/*
 * Extends the saved entry with the app id, user id and client columns read back from the web
 * database; every accessor is synchronized on the instance.
 */
package com.jh.webdb;

public class ValueDto extends SaveDto{
	private String userId;
	private String appId;
	private String client;
	public final synchronized String getUserId() {
		return userId;
	}
	public final synchronized void setUserId(String userId) {
		this.userId = userId;
	}
	public final synchronized String getAppId() {
		return appId;
	}
	public final synchronized void setAppId(String appId) {
		this.appId = appId;
	}
	public final synchronized String getClient() {
		return client;
	}
	public final synchronized void setClient(String client) {
		this.client = client;
	}
	
	

}
