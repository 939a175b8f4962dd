package com.jh.news.forum.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.news.news.view.FlowViewGroup;

/**
 * 标签容器：子控件从左到右排列，一行放不下时换行（即间距为8的流式布局）
 */
public class PredicateLayout extends FlowViewGroup {
	private static final int SPACING = 8;

	public PredicateLayout(Context context) {
		super(context);
		setViewMargin(SPACING);
	}

	public PredicateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViewMargin(SPACING);
	}
}
