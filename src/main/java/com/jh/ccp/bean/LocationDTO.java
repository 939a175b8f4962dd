/*
 * Latitude, longitude and address of a shared location; both coordinates are 0.0 until set.
 */
package com.jh.ccp.bean;

/**
 * 位置消息内容
 */
public class LocationDTO {
	private double latitude;
	private double longitude;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
