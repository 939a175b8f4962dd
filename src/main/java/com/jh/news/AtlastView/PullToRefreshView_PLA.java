package com.jh.news.AtlastView;

import android.content.Context;
import android.util.AttributeSet;

import com.jh.common.about.view.PullToRefreshView;

/**
 * 包着图片瀑布流列表（MultiColumnListView）的下拉刷新/上拉加载视图。
 */
public class PullToRefreshView_PLA extends PullToRefreshView {

	public PullToRefreshView_PLA(Context context) {
		super(context);
	}

	public PullToRefreshView_PLA(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
