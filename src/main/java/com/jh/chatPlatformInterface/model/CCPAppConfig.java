/*
 * Keeps the app ID and user ID in static fields, so the whole process shares one pair; both stay
 * null until set.
 */
package com.jh.chatPlatformInterface.model;

/**
 * 聊天平台运行配置信息
 * <p>
 * 类名：CCPAppConfig.java
 * 
 */
public class CCPAppConfig {
	/**
	 * 应用ID
	 */
	public static String appId;
	public static String userId;
	public static String getAppId() {
		return appId;
	}
	public static void setAppId(String appId) {
		CCPAppConfig.appId = appId;
	}
	public static String getUserId() {
		return userId;
	}
	public static void setUserId(String userId) {
		CCPAppConfig.userId = userId;
	}
	
}
