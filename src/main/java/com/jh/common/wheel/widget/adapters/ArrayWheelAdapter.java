/*
 * Shows each array element through String.valueOf, so a null element reads "null"; the count is
 * the array length.
 */
package com.jh.common.wheel.widget.adapters;

import android.content.Context;

/**
 * 数组中的各项
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.valueOf(items[index]);
	}
}
