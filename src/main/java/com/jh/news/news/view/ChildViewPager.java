/*
 * ViewPager whose own touch handling swallows IllegalArgumentException instead of crashing.
 */
package com.jh.news.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jh.common.image.imageswitch.HackyViewPager;

/**
 * 嵌在栏目/正文页中的 ViewPager，拖动时忽略多点触控引起的异常（拦截时的异常由 HackyViewPager 忽略）。
 */
public class ChildViewPager extends HackyViewPager {

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// Only IllegalArgumentException is caught; any other exception still propagates.
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// After a caught exception the event is reported as not handled.
		return false;
	}

}
