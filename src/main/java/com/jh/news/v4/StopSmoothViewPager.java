/*
 * ViewPager with touch handling turned off: returning false from both touch methods means swipes
 * never change the page and child views still receive their touches, so pages change only through
 * setCurrentItem.
 */
package com.jh.news.v4;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手势滑动翻页的 ViewPager，只由标签按钮切换页面。
 */
public class StopSmoothViewPager extends ViewPager {

	public StopSmoothViewPager(Context context) {
		super(context);
	}

	public StopSmoothViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

}
