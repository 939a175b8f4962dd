/*
 * Holds the nil UUID that marks ad items in news lists, plus the advertisement and news service
 * base addresses, read from AddressConfig once when the class loads.
 */
package com.jh.turnview.constacts;

import com.jh.common.app.application.AddressConfig;

public class Constants {
	public static final String NULL_UUID="00000000-0000-0000-0000-000000000000"; //空値UUID
	public static String URL_BASE_AD= AddressConfig.getInstance()
			.getAddress("Advertisement");
	public static String URL_BASE_NEWS = AddressConfig.getInstance().getAddress("NewsAddress");
}
