/*
 * Request holding just the user ID whose bound third-party accounts are queried.
 */
package com.jh.common.login.third;

/**
 * 查询已绑定第三方账号的请求
 */
public class ThirdUserIdDTO {
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
