/*
 * ViewPager that swallows the IllegalArgumentException that touch interception can throw during
 * multi-touch, so the gesture carries on instead of crashing the screen.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览用的 ViewPager：多点触控时 ViewPager 可能抛出 IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the pager does not claim this event, and its children keep
			// receiving it.
			return false;
		}
	}
}
