/*
 * Carries the fields of one ad submission, built through one of three constructors that share
 * seven arguments and differ in the extra value: none, a news id, or a leading device id.
 * Instances travel as a list to ISubmitAdvertise.submitAdvertise and come back singly through
 * IAdsSubmitCallBack.loadAdsSuccessOO. Getters and setters store and return values as given, with
 * no checks.
 */
package com.norradex.publicAdvertisementInterface.bean;

public class AdsSubmitRequestDTO {

	private String ADId;
	private String AppId;//日志所需
	private int ProductType;
	private String UserId;
	private boolean IsAnon;
	private String AuthorId;
	private int ActivateType;
	private String DeviceId;

	private String NewsId;
	/**
	 * Starts as the string "false" and has no setter, and no constructor assigns it, so every
	 * instance reports that value.
	 */
	private String IsRealTimePay = "false";
	/**
	 * Leaves NewsId and DeviceId null.
	 */
	public AdsSubmitRequestDTO(String aDId, String appId, int productType, String userId, boolean isAnon, String authorId, int activateType) {
		ADId = aDId;
		AppId = appId;
		ProductType = productType;
		UserId = userId;
		IsAnon = isAnon;
		AuthorId = authorId;
		ActivateType = activateType;
	}
	/**
	 * Stores the news id through its setter; DeviceId stays null.
	 */
	public AdsSubmitRequestDTO(String aDId, String appId, int productType, String userId, boolean isAnon, String authorId, int activateType, String newsId) {
		ADId = aDId;
		AppId = appId;
		ProductType = productType;
		UserId = userId;
		IsAnon = isAnon;
		AuthorId = authorId;
		ActivateType = activateType;
		setNewsId(newsId);
	}
	/**
	 * The device id comes first, which keeps this signature distinct from the news id overload;
	 * NewsId stays null.
	 */
	public AdsSubmitRequestDTO(String deviceID, String aDId, String appId, int productType, String userId, boolean isAnon, String authorId, int activateType) {
		ADId = aDId;
		AppId = appId;
		ProductType = productType;
		UserId = userId;
		IsAnon = isAnon;
		AuthorId = authorId;
		ActivateType = activateType;
		DeviceId = deviceID;
	}
	public String getADId() {
		return ADId;
	}
	public void setADId(String aDId) {
		ADId = aDId;
	}
	public int getProductType() {
		return ProductType;
	}
	public void setProductType(int productType) {
		ProductType = productType;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public boolean isIsAnon() {
		return IsAnon;
	}
	public void setIsAnon(boolean isAnon) {
		IsAnon = isAnon;
	}
	public String getAuthorId() {
		return AuthorId;
	}
	public void setAuthorId(String authorId) {
		AuthorId = authorId;
	}
	public int getActivateType() {
		return ActivateType;
	}
	public void setActivateType(int activateType) {
		ActivateType = activateType;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getNewsId() {
		return NewsId;
	}
	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public String getIsRealTimePay() {
		return IsRealTimePay;
	}
}
