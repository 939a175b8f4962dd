/*
 * Wraps PagerAdapter for plain views. instantiateItem builds each page through initView, caches it
 * in tmpViews under its position, lets setTag and the optional ILoadProNextPartInfo callback fill
 * it, then adds it to the ViewPager. destroyItem drops the page from the cache and the pager.
 * getItemPosition checks the same cache to decide which pages survive a data change. Subclasses
 * must supply getCount and getContext, because the base returns 0 and null.
 */
package com.jh.turnview.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 结构化的pagerAdapter
 * 
 * 对非fragment类的PagerAdapter的包装，此pagerAdapter分为两部分：
 * 
 * 一部分是数据，一部分是view。
 * 
 * 元素的具体内容应该定制到adapter中，界面显示可重写
 * View initView(int position) 定制每个pagerview页的显示, 返回view交给adapter处理
 */
public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Pages currently built, keyed by position: filled in instantiateItem, pruned in destroyItem
	 * and emptied by resetData.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();
	private int id;

	private List<View> recycleViewsMVP = new ArrayList<View>(); // 所有被释放掉的View便会在此归档

	public interface ILoadProNextPartInfo {
		void loadPart(int position, View view);
	}

	private ILoadProNextPartInfo loadInfo;

	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		try {
			// Removing through values() drops only the first entry whose value equals this view.
			tmpViews.values().remove((View) object);
			((ViewPager) container).removeView((View) object);
			// Only views of this exact class name are archived, and each view is archived at most
			// once.
			if (((View) object).getClass().getName().equals("com.jhmvp.category.view.CategoryStoryView")
					&& !recycleViewsMVP.contains((View) object)) {
				recycleViewsMVP.add((View) object);// 回收
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 仍被缓存的页保持不变，其余的页需要重新创建
	@Override
	public int getItemPosition(Object object) {
		// -1 is POSITION_UNCHANGED and -2 is POSITION_NONE, so a page still cached stays and any
		// other is removed and recreated on notifyDataSetChanged.
		return tmpViews.containsValue(object) ? -1 : -2;
	}

	@Override
	public void finishUpdate(View container) {

	}

	public HashMap<Integer, View> getTmpViews() {
		return tmpViews;
	}

	public View getView(int position) {
		return tmpViews.get(position);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);

	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);

	}

	/**
	 * 清空缓存的页和回收的view
	 * 
	 * @param container
	 *            连接的viewPager
	 * @param position
	 *            当前刷新的位置
	 */
	public void resetData(ViewGroup container, int position) {
		// With both caches emptied, getItemPosition reports -2 for every page, so the next
		// notifyDataSetChanged rebuilds them all.
		tmpViews.clear();
		recycleViewsMVP.clear();
	

	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;
		try {
			view = initView(position);
			// The view is cached before setTag and loadPart run, so the callback can reach it
			// through getView(position); a null view is cached but not added.
			tmpViews.put(position, view);
			setTag(view);
			if (loadInfo != null) {
				loadInfo.loadPart(position, view);
			}
			if (view != null) {
				try {
					((ViewPager) container).addView(view);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * 页面创建后调用，子类可在此为view设置tag
	 * 
	 * @param view
	 *            新创建的页
	 */
	protected void setTag(View view) {

	}

	@Override
	public int getCount() {
		// No pages by default; subclasses override this.
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	public void setViewId(int id) {
		this.id = id;
	}

	public boolean isMVPPager(int position) {
		return false;
	}

	public String getCategoryId(int position) {
		return null;
	}

	public String getParentCategoryId(int position) {
		return null;
	}

	public Activity getParentActivity() {

		return null;
	}

	public View initView(int pos) {
		// Inflates the layout set by setViewId with getContext(); the defaults are 0 and null, so
		// both must be supplied before pages are built.
		return View.inflate(getContext(), id, null);
	}

	public Context getContext() {
		return null;
	}

}
