/*
 * All-string record of one ad slot: platform, traffic rate, position, ad id and app id. IShowAd
 * takes it to cache a config and returns it from getSpecialConfig.
 */
package com.jh.tccomponentinterface.model;

public class PlatformADDto {

	/**
	 * 平台
	 */
	private String adPlat;
	
	/**
	 * 流量
	 */
	private String adRate;
	
	/**
	 * 位置
	 */
	private String adPos;
	
	private String adId;
	
	private String adappid;

	

	/**
	 * @return 平台
	 */
	public String getAdPlat() {
		return adPlat;
	}

	/**
	 * @param adPlat 平台
	 */
	public void setAdPlat(String adPlat) {
		// Platform codes come from TcADConstants, for example "0" for Tencent and "1" for Baidu.
		this.adPlat = adPlat;
	}

	/**
	 * @return 流量
	 */
	public String getAdRate() {
		return adRate;
	}

	/**
	 * @param adRate 流量
	 */
	public void setAdRate(String adRate) {
		// The rate is kept as text, so callers must parse it before doing arithmetic.
		this.adRate = adRate;
	}

	/**
	 * @return 位置
	 */
	public String getAdPos() {
		return adPos;
	}

	/**
	 * @param adPos 位置
	 */
	public void setAdPos(String adPos) {
		// Position codes follow TcADConstants.ADPOS_*, for example "0" for splash.
		this.adPos = adPos;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getAdappid() {
		return adappid;
	}

	public void setAdappid(String adappid) {
		this.adappid = adappid;
	}
	
	
}
