/*
 * Cache directory paths built once, when the class loads, from the app directory that AppSystem
 * reports.
 */
package com.jh.pfc;

import com.jh.common.app.application.AppSystem;

/**
 * 存储路径
 */
public class Constants {
	/**
	 * Evaluated on first use of the class, so AppSystem must already be set up by then.
	 */
	public static final String STORAGE_PATH = AppSystem.getInstance().getAppDirPath();
	/**
	 * Plain concatenation, so the app dir path must end with a separator for ".Cache/" to become a
	 * subdirectory.
	 */
	public static final String STORAGE_PATH_CACHE = STORAGE_PATH + ".Cache/";
	public static final String STORAGE_PATH_CACHE_MEDIA = STORAGE_PATH_CACHE + "Media/";
	public static final String STORAGE_PATH_CACHE_IMAGE = STORAGE_PATH_CACHE + "Image/";
}
