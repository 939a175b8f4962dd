/*
 * Called with the adapter index of a tapped item when no drag took place.
 */
package com.jh.common.wheel.widget;

/**
 * 点击滚轮上的一项
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
