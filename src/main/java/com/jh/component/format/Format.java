/*
 * Holds the fully qualified main activity class name configured for one layout type.
 */
package com.jh.component.format;

/**
 * 一种界面布局（layoutType）：主界面的activity全名
 */
public class Format {

	private String activity;

	/**
	 * activity全名[包名+类名比如：com.jh.placerTemplate.activity.MainActivity]
	 */
	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}
}
