/*
 * Result of the legitimacy check: validity and expiry flags plus an access and refresh token pair,
 * exposed through getters only.
 */
package com.jh.common.login.protocal;

/**
 * 应用合法性校验的结果
 */
public class CheckAppResultDTO {
	/** 是否合法 */
	private boolean IsValid;
	/** 是否过期 */
	private boolean IsExpire;
	private String AccessToken;
	private String RefreshToken;

	public boolean getIsValid() {
		return IsValid;
	}

	public boolean getIsExpire() {
		return IsExpire;
	}

	public String getAccessToken() {
		return AccessToken;
	}

	public String getRefreshToken() {
		return RefreshToken;
	}
}
