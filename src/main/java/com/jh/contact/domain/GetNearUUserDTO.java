/*
 * Holds one nearby-user record: app id, user id, integer distance, address, and a longitude and
 * latitude stored as doubles.
 */
package com.jh.contact.domain;

public class GetNearUUserDTO {
	
	/** 
	*	应用ID 
	*/ 
	private String appId;
	
	/** 
	*	距离 
	*/ 
	private int dis;
	
	/** 
	*	用户ID 
	*/ 
	private String uId;
	
	/** 
	*	经度 
	*/ 
	private double lon;
	
	/** 
	*	纬度 
	*/ 
	private double lat;
	
	/** 
	*	地址 
	*/ 
	private String addr;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getDis() {
		return dis;
	}

	public void setDis(int dis) {
		this.dis = dis;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	/**
	 * getLx and setLx read and write lon, and getLy and setLy read and write lat, so x is
	 * longitude and y is latitude.
	 */
	public double getLx() {
		return lon;
	}

	public void setLx(double lx) {
		this.lon = lx;
	}

	public double getLy() {
		return lat;
	}

	public void setLy(double ly) {
		this.lat = ly;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
	
}
