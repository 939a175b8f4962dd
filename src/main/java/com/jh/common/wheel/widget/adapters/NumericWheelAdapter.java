/*
 * Maps index i to minValue + i and formats it, e.g. minValue 0 with "%02d" shows index 5 as "05".
 * The count is maxValue - minValue + 1, so 0..59 gives 60 items.
 */
package com.jh.common.wheel.widget.adapters;

import android.content.Context;

/**
 * minValue到maxValue的数字，按format（如"%02d时"）显示
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return String.format(format, minValue + index);
	}
}
