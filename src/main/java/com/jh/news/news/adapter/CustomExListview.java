/*
 * Expandable list that measures itself tall enough to show all of its rows.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌在正文页滚动内容中的评论列表：不自己滚动，高度随全部行展开。
 */
public class CustomExListview extends ExpandableListView {

	public CustomExListview(Context context) {
		super(context);
	}

	public CustomExListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomExListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
		// can hold. AT_MOST with that size makes the list report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
