/*
 * Holds one share target for the panel: the display label, the package and activity to start, and
 * an icon given as a resource id or a Drawable.
 */
package com.jh.common.share;

import android.graphics.drawable.Drawable;

/**
 * 分享面板中的一个分享目标
 */
public class ShareInfo {
	private String appName;// 显示的名称
	/**
	 * Package of the receiving app; together with startClass it names the component to launch.
	 */
	private String packageName;
	private String startClass;// 目标应用接收分享的activity
	/**
	 * Icon resource id; 0 when never set.
	 */
	private int resId;
	private Drawable resDrawable;// 不为空时代替resId显示

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStartClass() {
		return startClass;
	}

	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public Drawable getResDrawable() {
		return resDrawable;
	}

	public void setResDrawable(Drawable resDrawable) {
		this.resDrawable = resDrawable;
	}
}
