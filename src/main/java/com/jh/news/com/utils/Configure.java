package com.jh.news.com.utils;

/**
 * 资讯列表滚动时共用的状态标志（进程内共享）。
 */
public class Configure {

	/**
	 * 资讯导航条（热点）是否显示
	 */
	public static boolean hotSpotVisible = true;
	/**
	 * 是否正在下拉刷新
	 */
	public static boolean isHeaderRefreshBoolean = false;
	/**
	 * 悬浮按钮，是否可点击，默认不可点击
	 */
	public static boolean isQieHuan = false;

}
