package com.jh.mypersonalpagerinterface.entry;

/**
 * 个人中心组件的组件名和应用对个人中心的设置
 */
public class MyPagerConstants {
	/* 个人中心组件名 */
	public static String COMPONENTNAME = "mypersonalpager";
	/* 是否显示个人资料 */
	public static boolean showMyInfoFlag;
	/* 是否显示我的订单菜单项 */
	public static boolean showMyOrderFlag;
	/* 是否显示我的账户菜单项 */
	public static boolean showMyAccountFlag;
	/* 没有头像时显示的默认头像 */
	public static int defaultHeadIcon;
}
