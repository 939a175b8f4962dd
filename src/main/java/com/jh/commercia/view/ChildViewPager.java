/*
 * A ViewPager whose paging can be switched off: while it is disabled it neither intercepts nor
 * handles touch events, so they go to its children or back up to the parent.
 */
package com.jh.commercia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager{

	/**
	 * viewpager是否可以滚动
	 */
	private boolean isCanScroll =true ;

	public ChildViewPager(Context context) {
		super(context);
	}
	
	public ChildViewPager(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  

	/**
	 * 设置viewpager是否可以滚动
	 * 
	 * @param isCanScroll
	 */
	public void setIsCanScrollEnable(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		// Returning false while disabled leaves the event unconsumed.
		if (!isCanScroll) {
			return result;
		}
		// An IllegalArgumentException from the base touch handling is printed and reported as not
		// consumed, so it does not propagate.
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
	}

}
