/*
 * Holds the options of one location request, parsed from the page's business JSON. They start at a
 * 180000 ms timeout and a 300000 ms maximum location age, and a timeout of -1 means the request
 * never times out.
 */
package com.jh.webviewcomponent.location;

/**
 * 获取位置所需参数
 */
class LocationFromWebDTO {

	/**
	 * 超时时间
	 */
	private long timeoutTime = WebLocationContacts.DEFAULT_TIMEOUT_TIME;

	/**
	 * 位置过期时间
	 */
	private long locationOutDate = WebLocationContacts.DEFAULT_LOCATION_OUTDATE;

	public long getTimeoutTime() {
		return timeoutTime;
	}

	public void setTimeoutTime(long timeoutTime) {
		this.timeoutTime = timeoutTime;
	}

	public long getLocationOutDate() {
		return locationOutDate;
	}

	public void setLocationOutDate(long locationOutDate) {
		this.locationOutDate = locationOutDate;
	}

}
