/*
 * Holds the platform component name in a static field that is not final.
 */
package com.jh.platformComponentInterface.constants;

public class PlatformConstants {
	
	/**
	 * 云平台组件名
	 */
	public static String Platform_COMPONENT_NAME = "platform";

}
