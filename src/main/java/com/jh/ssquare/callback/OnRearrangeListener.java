/*
 * Notified when a drag moves an item from one position to another.
 */
package com.jh.ssquare.callback;

/**
 * 拖动排序监听器
 */
public interface OnRearrangeListener {
	void onRearrange(int fromPosition, int toPosition);

}
