/*
 * A Scroller that gives every ViewPager page turn the same duration, 800 ms unless changed.
 * initViewPagerScroll puts this scroller into the pager's private mScroller field by reflection;
 * it must run before the turns it should affect.
 */
package com.jh.turnview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 控制轮播图翻页的滑动时长
 */
public class ViewPagerScroller extends Scroller {

	/**
	 * 翻页滑动时长（毫秒）
	 */
	private int scrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The duration the pager passes is dropped, so every page change takes scrollDuration
		// however far it travels.
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	/**
	 * Only scrolls started after this call use the new value.
	 */
	public void setScrollDuration(int duration) {
		this.scrollDuration = duration;
	}

	/**
	 * 把本滑动器设置给ViewPager
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			// If the field is missing or cannot be set, the stack trace is printed and the pager
			// keeps its own scroller.
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
