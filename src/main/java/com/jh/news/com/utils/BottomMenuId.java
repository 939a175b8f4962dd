/*
 * Holds string keys for bottom menu entries as constants, so menu code compares against shared
 * values; note that CONTACTMENU's value is weichatmenu.
 */
package com.jh.news.com.utils;

public class BottomMenuId {
	public static final String HOME="home";
	public static final String SEARCH="search";
	public static final String CONTRIBUTE="contribute";
	public static final String MINE="mine";
	//自定义
	public static final String CUSTOM="custom";
	//官方导读
	public static final String LUCK="luck";
	//本地服务
	public static final String LOCALSERVICE="localservice";
	//专题
	public static final String QUALITY="quality";
	//自由行/定制游
	public static final String FREE="free";
	//微信公众号
	public static final String CONTACTMENU = "weichatmenu";
}
