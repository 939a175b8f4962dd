package com.jh.newsinterface.interfaces;

public interface IGetAuthority {
	/**
	 * Lookup key, equal to the interface's simple name.
	 */
	public static final String InterfaceName = "IGetAuthority";
	/**
	 * 获取发布新闻的权限
	 * @return
	 * true 有 false 没有
	 */
	public boolean getAuthority(Object object);
}
