/*
 * Server base addresses and fixed keys for the carousel component.
 */
package com.jh.turnviewinterface.constants;

import com.jh.common.app.application.AddressConfig;

public class TurnViewConstants {
	/**
	 * Read from AddressConfig once, when this class is first loaded; these fields are not final,
	 * so other code can reassign them.
	 */
	public static String URL_BASE_AD = AddressConfig.getInstance().getAddress(
			"Advertisement");
	public static String URL_BASE_NEWS = AddressConfig.getInstance().getAddress(
			"NewsAddress");

	public static final String TUNRVIEWCOMPONENT = "turnview";
	public static final String NULL_UUID = "00000000-0000-0000-0000-000000000000";
}
