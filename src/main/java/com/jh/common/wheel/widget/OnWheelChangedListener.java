/*
 * Called by WheelView after each step of its current item, with the old and new indexes.
 */
package com.jh.common.wheel.widget;

/**
 * 滚轮当前项改变
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
