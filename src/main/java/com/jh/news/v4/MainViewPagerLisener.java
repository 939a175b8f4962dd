/*
 * Adapts ViewPager.OnPageChangeListener to the smaller IDoTaskOnPageSelected interface: page
 * selections and scroll-state changes are passed on, while per-frame scroll offsets are dropped.
 */
package com.jh.news.v4;

import android.support.v4.view.ViewPager;

/**
 * 栏目 ViewPager 的翻页监听：把选中页和滚动状态转给 IDoTaskOnPageSelected（须先 setDoTask）。
 */
public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {

	private IDoTaskOnPageSelected doTask;

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrollStateChanged(int arg) {
		// arg is one of ViewPager's SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
		// SCROLL_STATE_SETTLING values, passed on unchanged.
		doTask.doTaskonPageScrollStateChanged(arg);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// arg0 is the index of the newly selected page.
		doTask.doTaskOnPageSelected(arg0);
	}

	public static interface IDoTaskOnPageSelected {
		public void doTaskOnPageSelected(int currentIndex);

		public void doTaskonPageScrollStateChanged(int arg);
	}

}
