/*
 * Lets the application ask whether a screen is paused.
 */
package com.jh.common.collect;

/**
 * 界面告诉应用自己是否处于暂停（后台）状态
 */
public interface IActivityPause {
	boolean isPause();
}
