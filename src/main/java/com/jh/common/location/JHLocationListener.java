package com.jh.common.location;

/**
 * Receives new locations and whether each one should be uploaded at once.
 */
public interface JHLocationListener {
	/**
	 * 坐标变化
	 * @param location 新坐标
	 * @param uploadImmediately 是否立即上传
	 */
	public void onLocationChanged(LocationInfo location,boolean uploadImmediately);
}
