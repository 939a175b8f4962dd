/*
 * Maps the two supported choices to LocationManager provider names for
 * LocationService.registerListener; passing a null enum there lets the system pick a provider.
 */
package com.jh.common.location;

import android.location.LocationManager;

/**
 * 定位方式
 */
public enum ProviderEnum {
	GPS(LocationManager.GPS_PROVIDER),
	NETWROK(LocationManager.NETWORK_PROVIDER);

	private String provider;

	private ProviderEnum(String provider) {
		this.provider = provider;
	}

	/**
	 * LocationManager 中的 provider 名称
	 */
	public String getProvider() {
		return provider;
	}
}
