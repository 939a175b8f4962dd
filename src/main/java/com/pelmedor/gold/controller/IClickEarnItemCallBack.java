package com.pelmedor.gold.controller;

/**
 * 点击赚金币项的回调
 */
public interface IClickEarnItemCallBack {
	/**
	 * @param hrefurl 网址，为空时按名称启动类
	 * @param name 名称
	 * @param hrefcode 赚金币项的code
	 */
	public void doClickTask(String hrefurl, String name, String hrefcode);
}
