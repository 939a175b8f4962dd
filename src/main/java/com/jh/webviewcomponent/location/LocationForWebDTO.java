/*
 * Location bean sent to the page; the coordinates are strings, not numbers, so their format and
 * precision are whatever the filling code writes, and addresses is one string.
 */
package com.jh.webviewcomponent.location;

/**
 * 传给网页的位置：经纬度和地址
 */
public class LocationForWebDTO {
	private String latitude;
	private String longitude;
	private String addresses;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddresses() {
		return addresses;
	}

	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
}
