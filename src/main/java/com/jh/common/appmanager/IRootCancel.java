/*
 * Lets a page decide how it closes when CancelProcessor finds the exit flag.
 */
package com.jh.common.appmanager;

/**
 * 收到退出应用的通知时关闭自己的页面
 */
public interface IRootCancel {
	public void cancel();
}
