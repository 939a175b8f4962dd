/*
 * Request holder with four string ids, all null until set; accessor names keep the field case, as
 * in getuId and getcAppId.
 */
package com.jh.contact.domain;

/**
 * 收藏/取消收藏广场请求
 */
public class ReqSquareDTO {
	private String appId;
	private String uId;
	private String cId;
	private String cAppId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getcAppId() {
		return cAppId;
	}

	public void setcAppId(String cAppId) {
		this.cAppId = cAppId;
	}
}
