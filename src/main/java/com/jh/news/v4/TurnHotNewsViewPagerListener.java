/*
 * Page listener for the hot spot carousel; on each selection it hands the stored list and the
 * selected position to the callback, and it ignores scroll events.
 */
package com.jh.news.v4;

import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * 热点轮播图的翻页监听：选中页时把热点列表和页号交给 IDoTaskTurnOnPageSelected。
 */
public class TurnHotNewsViewPagerListener<T> implements ViewPager.OnPageChangeListener {

	private List<T> list;
	private IDoTaskTurnOnPageSelected doTask;

	public void setList(List<T> list) {
		this.list = list;
	}

	public void setDoTask(IDoTaskTurnOnPageSelected doTask) {
		this.doTask = doTask;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		if (doTask != null) {
			// Passes the list as stored, which is null if setList was never called; when no
			// callback is set, selections are dropped.
			doTask.doTask(list, position);
		}
	}

	public interface IDoTaskTurnOnPageSelected {
		/**
		 * The method declares its own type parameter T, separate from the class's, so the element
		 * type of the list is not checked on its way to the callback.
		 */
		public <T> void doTask(List<T> list, int position);
	}

}
