/*
 * Component name plus app-type codes 1 to 4 for the share component. Static holders such as
 * Apptype default to 0, which matches none of these codes.
 */
package com.jh.publicshareinterface.costant;

public class Constant {
	/**
	 * 本组件名称
	 */
	public static final String componentName = "share";
	/**
	 * 新闻
	 */
	public static final int APPTYPE_NEWS = 1;
	/**
	 * 音频
	 */
	public static final int APPTYPE_AUDIO = 2;
	/**
	 * 联系人
	 */
	public static final int APPTYPE_CONTACT = 3;
	/**
	 * 贸易
	 */
	public static final int APPTYPE_TRADE = 4;
}
