/*
 * A ViewPager whose touch paging can be switched off at runtime. While isCanScroll is false, it
 * refuses both touch handling and interception, so it neither pages nor takes gestures from its
 * children.
 */
package com.jh.template.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动换页的ViewPager
 *
 */
public class ChildViewPager extends ViewPager {
	private boolean isCanScroll = true;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 设置其是否能滑动换页
	 * 
	 * @param b 
	 *            false 不能换页， true 可以滑动换页
	 */
	public void setIsCanScrollEnable(boolean b) {
		isCanScroll = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		boolean onTouchEvent = false;
		// When scrolling is disabled, the event is reported as unhandled without ViewPager ever
		// seeing it.
		if (!isCanScroll) {
			return onTouchEvent;
		}
		// An IllegalArgumentException from ViewPager's handling is printed, and the event then
		// counts as unhandled.
		try {
			onTouchEvent = super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return onTouchEvent;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Interception is blocked too, so swipes reach the children.
		if (isCanScroll) {
			return super.onInterceptTouchEvent(event);
		} else {
			return false;
		}
	}

}
