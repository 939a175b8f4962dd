/*
 * Called once when a drag passes the touch slop and once on release.
 */
package com.jh.common.wheel.widget;

/**
 * 滚轮开始/结束拖动
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
