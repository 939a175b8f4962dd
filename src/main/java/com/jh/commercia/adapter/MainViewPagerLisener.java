/*
 * Forwards ViewPager page-selected and scroll-state events to the IDoTaskOnPageSelected set
 * through setDoTask, and ignores scroll offsets.
 */
package com.jh.commercia.adapter;

import android.support.v4.view.ViewPager;

public class MainViewPagerLisener implements ViewPager.OnPageChangeListener {

	/**
	 * 回调方法实现
	 * 
	 */
	private IDoTaskOnPageSelected doTask;

	public IDoTaskOnPageSelected getDoTask() {
		return doTask;
	}

	public void setDoTask(IDoTaskOnPageSelected doTask) {
		this.doTask = doTask;
	}

	/**
	 * Both forwarded callbacks call doTask without a null check, so setDoTask must run before this
	 * listener is attached to a pager.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		doTask.doTaskonPageScrollStateChanged(state);

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		doTask.doTaskOnPageSelected(position);

	}

	public static interface IDoTaskOnPageSelected {
		public void doTaskOnPageSelected(int currentIndex);

		public void doTaskonPageScrollStateChanged(int state);
	}
}
