/*
 * Mutable request bean for the GetBiddingAD call. It carries an app id, a user id, an integer
 * product type and an anonymous-user flag. Fields left unset keep the Java defaults: null, zero or
 * false.
 */
package com.norradex.publicAdvertisementInterface.bean;

/**
 * 广告请求 (GetBiddingAD 的 dto)
 */
public class AdvertiseRequestDTO {
	private String AppId;
	private String UserId;
	private int ProductType;
	private boolean IsAnon;

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public int getProductType() {
		return ProductType;
	}

	public void setProductType(int productType) {
		ProductType = productType;
	}

	public boolean isIsAnon() {
		return IsAnon;
	}

	public void setIsAnon(boolean isAnon) {
		IsAnon = isAnon;
	}
}
