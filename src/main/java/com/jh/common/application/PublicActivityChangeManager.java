/*
 * Eagerly created singleton that keeps the last activity name reported through activityChanged.
 * Each call overwrites the previous value.
 */
package com.jh.common.application;

/**
 * 记录最近一次变化（销毁）的页面
 */
public class PublicActivityChangeManager {

	private static PublicActivityChangeManager instance = new PublicActivityChangeManager();

	private String changedActivity;

	private PublicActivityChangeManager() {
	}

	public static PublicActivityChangeManager getInstance() {
		return instance;
	}

	/**
	 * 页面变化时调用
	 * 
	 * @param activityName
	 *            页面的类名
	 */
	public void activityChanged(String activityName) {
		changedActivity = activityName;
	}
}
