/*
 * Single entry point that hands out the other location and city interfaces. InterfaceName holds
 * the interface's own name as a constant; as a field of an interface it is implicitly static and
 * final.
 */
package com.jh.lbscomponentinterface.interfaces;

public interface ILBSInterfaceManager {
	public static String InterfaceName = "ILBSInterfaceManager";
	/**
	 * 获取用户切换的城市信息接口
	 */
	public ISelectCityManager getSelectCityManager();
	/**
	 * 跳转选择城市页面接口
	 */
	public IStartCitySelectActivity getStartCitySelectActivity();
	/**
	 * 获取切换之后回调接口
	 */
	public IOnResult getOnResult();
	/**
	 * 获取LBS管理接口
	 */
	public ILBSManager getLBSManager();
	/**
	 * 获取启动定位接口
	 */
	public IStartLocation getStartLocation();
}
