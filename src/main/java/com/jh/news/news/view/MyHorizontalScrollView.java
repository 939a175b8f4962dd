/*
 * Extends HorizontalScrollView so that one listener hears every computeScroll pass and gets the
 * scroll view itself, from which it can read the current offset.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动视图，滚动计算时通知监听者（栏目按钮条用来跟随滚动）。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	private OnComputeScrollListener onComputeScrollListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnComputeScrollListener(OnComputeScrollListener onComputeScrollListener) {
		this.onComputeScrollListener = onComputeScrollListener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The base class runs first, so the listener sees the position already advanced for this
		// frame. With no listener set, the view behaves as a plain HorizontalScrollView.
		if (onComputeScrollListener != null) {
			onComputeScrollListener.computeScroll(this);
		}
	}

	public interface OnComputeScrollListener {
		public void computeScroll(View view);
	}

}
