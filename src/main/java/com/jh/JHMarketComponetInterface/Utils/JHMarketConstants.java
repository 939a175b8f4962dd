/*
 * Holds the jhMarket component name as a mutable static string.
 */
package com.jh.JHMarketComponetInterface.Utils;

public class JHMarketConstants {
	/**
	 * 商店组件名称
	 */
	public static  String COMPONENTNAME = "jhMarket";
}
