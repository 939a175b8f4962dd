/*
 * One location fix. The coordinates are fixed at construction. The address lines, city and
 * province are filled in by LocationService from the geocoder and stay null when the lookup fails
 * or finds nothing.
 */
package com.jh.common.location;

import java.util.List;

/**
 * 一次定位结果：经纬度，以及由经纬度查到的地址、城市、省份（查不到时为空）
 */
public class LocationInfo {
	private double latitude;
	private double longitude;
	// 地址，由详细到简略
	private List<String> addresses;
	private String city;
	private String province;

	public LocationInfo(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public List<String> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<String> addresses) {
		this.addresses = addresses;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
