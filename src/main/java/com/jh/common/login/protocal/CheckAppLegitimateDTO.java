/*
 * Request carrying the app package ID, the current access and refresh tokens and the client
 * fingerprint for a legitimacy check; each field is set through its setter and none is read in
 * this class.
 */
package com.jh.common.login.protocal;

/**
 * 应用合法性校验的请求
 */
public class CheckAppLegitimateDTO {
	/** 应用包的ID */
	private String AppPackageId;
	private String AccessToken;
	private String RefreshToken;
	/** 设备（安装包）指纹 */
	private String ClientFinger;

	public void setAppPackageId(String appPackageId) {
		AppPackageId = appPackageId;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public void setRefreshToken(String refreshToken) {
		RefreshToken = refreshToken;
	}

	public void setClientFinger(String clientFinger) {
		ClientFinger = clientFinger;
	}
}
