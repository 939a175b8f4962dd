package com.jh.webviewcomponent.location;

/**
 * 位置相关的值
 */
interface WebLocationContacts {
	/**
	 * 超时时间值
	 */
	public long DEFAULT_TIMEOUT_TIME = 180000;
	
	/**
	 * 位置过期时间值默认五分钟
	 */
	public long DEFAULT_LOCATION_OUTDATE = 300000;
	
	/**
	 * 超时属性中的永不超时
	 */
	public long NEVER_TIMEOUT_TIME = -1;
	/**
	 * 位置过期属性中位置永不过期
	 */
	public long LOCATION_NEVER_OUTDATE = -1;
	/**
	 * 位置过期属性中位置每次都过期（每次都重新定位）
	 */
	public long LOCATION_ALWAYS_OUTDATE = -2;
	
}
