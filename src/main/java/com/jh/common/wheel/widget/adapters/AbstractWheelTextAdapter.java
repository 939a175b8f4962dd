/*
 * Supplies WheelView's item views: subclasses give the count and each item's text, and getItem
 * either builds a view or reuses convertView, then sets the text. Without an item resource it
 * builds a centered TextView; with one it inflates that layout and finds its TextView by
 * itemTextResource.
 */
package com.jh.common.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字项：默认是一个居中的TextView，也可以用setItemResource指定布局
 */
public abstract class AbstractWheelTextAdapter {
	protected Context context;
	/**
	 * Passed to TextView.setTextSize, which reads it as sp, and only when a default view is built,
	 * so changing it leaves views already handed out as they were.
	 */
	private int textSize = 24;
	private int itemResource = 0;
	private int itemTextResource = 0;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 每一项的布局
	 */
	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	/**
	 * 布局中显示文字的TextView的id，为0时布局本身是TextView
	 */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView;
		if (itemResource == 0) {
			// Styling happens only on creation; a reused view keeps its style and just gets new
			// text.
			if (convertView == null) {
				textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.DKGRAY);
				// Vertical padding in pixels; it adds to the row height WheelView measures.
				textView.setPadding(0, 12, 0, 12);
				textView.setTextSize(textSize);
				convertView = textView;
			}
			textView = (TextView) convertView;
		} else {
			if (convertView == null) {
				// WheelView passes a null parent, so the root's layout attributes have no parent
				// to apply to.
				convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
			}
			// With itemTextResource 0 the layout root itself must be a TextView, or this cast
			// fails.
			textView = (TextView) (itemTextResource == 0 ? convertView : convertView.findViewById(itemTextResource));
		}
		textView.setText(getItemText(index));
		return convertView;
	}
}
