/*
 * Base pager adapter that builds page views on demand and reuses them. instantiateItem takes a
 * view from initView, records it in tmpViews under its position, configures it, notifies loadInfo
 * and adds it to the pager. destroyItem reverses this: it removes the view, notifies destoryPart
 * and puts the view into one of two recycle pools, which initView drains before creating anything
 * new. Many hooks here return empty defaults (getCount 0, isMVPPager false, getContext null) for a
 * subclass to supply. getItemPosition reports any view missing from tmpViews as gone, so clearing
 * the map and calling notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.jh.news.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedor.categoryinterface.interfaces.ICategoryStoryView;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	/**
	 * Called by destroyItem after the page has left the container, with the page's position as the
	 * first argument.
	 */
	private ILoadDestoryNextPartInfo destoryPart;

	public void setDestoryPart(ILoadDestoryNextPartInfo destoryPart) {
		this.destoryPart = destoryPart;
	}

	/**
	 * Called by instantiateItem with the page's position before the page is added to the
	 * container, so the callback can start filling a view that is not yet attached.
	 */
	private ILoadProNextPartInfo loadInfo;

	public ILoadProNextPartInfo getLoadInfo() {
		return loadInfo;
	}

	public void setLoadInfo(ILoadProNextPartInfo loadInfo) {
		this.loadInfo = loadInfo;
	}

	public interface ILoadProNextPartInfo {
		public void loadPart(int requestTime, View view);
	}

	public interface ILoadDestoryNextPartInfo {
		public void destroyPart(int requestTime, View view);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View mView = null;
		try {
			// The view goes into tmpViews before it is configured, so getView(position) can find
			// it even from inside the loadPart callback.
			mView = initView(position);
			tmpViews.put(position, mView);
			// For category-story positions, initView has returned a recycled MVP view or
			// getMVPView's result, so the cast holds; the ids and activity come from subclass
			// hooks.
			if (isMVPPager(position)) {
				ICategoryStoryView sView = (ICategoryStoryView) mView;
				sView.setCategoryId(getCategoryId(position));
				sView.setParentCategoryId(getParentCategoryId(position));
				sView.setParentActivity(getParentActivity());
			}
			setTag(mView);
			if (loadInfo != null) {
				loadInfo.loadPart(position, mView);
			}
			// getMVPView returns null by default, so mView can be null here. Any exception is
			// printed, and whatever view was built so far is still returned.
			if (mView != null) {
				try {
					((ViewPager) container).addView(mView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

	protected void setTag(View view) {

	}

	@Override
	public void destroyItem(View container, int position, Object object) {

		try {
			View mView = (View) object;
			// tmpViews is keyed by position; the entry is dropped only while it still maps to
			// this view.
			if (tmpViews.get(position) == mView) {
				tmpViews.remove(position);
			}
			((ViewPager) container).removeView(mView);
			if (destoryPart != null) {
				destoryPart.destroyPart(position, mView);
			}
			// The pool is chosen by the exact runtime class name: only that category-story class
			// goes to the MVP pool, and every other view goes to the news pool. The contains
			// checks stop one view from being pooled twice.
			if (((View) object).getClass().getName()
					.equals("com.jhmvp.category.view.CategoryStoryView")) {
				if (!recycleViewsMVP.contains((View) object)) {
					recycleViewsMVP.add((View) object);
				}
			} else {
				if (!recycleViewsNews.contains((View) object)) {
					recycleViewsNews.add((View) object);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
	}

	@Override
	public void finishUpdate(View arg0) {
	}

	/**
	 * Maps each position to its live page view; getItemPosition and getView read it.
	 */
	private HashMap<Integer, View> tmpViews = new HashMap<Integer, View>();

	@Override
	public int getItemPosition(Object object) {
		// After resetData empties the map, every existing page answers POSITION_NONE, so the pager
		// destroys and re-instantiates all of them on the next notifyDataSetChanged.
		if (!tmpViews.containsValue(object)) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;

	}

	/**
	 * Returns the live map, not a copy, so changes made by callers affect getItemPosition.
	 */
	public HashMap<Integer, View> getTmpViews() {
		return tmpViews;
	}

	public View getView(int temMenuId) {
		return tmpViews.get(temMenuId);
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
	 * Only the position map and the MVP pool are cleared; pooled news pages stay available for
	 * reuse.
	 */
	public void resetData(ViewGroup container, int showpos) {
		tmpViews.clear();

		recycleViewsMVP.clear();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Layout inflated for new news pages in initView; it must be set through setViewId before the
	 * first such page is built.
	 */
	private int layoutId;

	public void setViewId(int layoutId) {
		this.layoutId = layoutId;
	}

	public boolean isMVPPager(int pos) {
		return false;
	}

	/**
	 * Both pools are filled by destroyItem and drained from the front by initView.
	 */
	private List<View> recycleViewsNews = new ArrayList<View>();
	private List<View> recycleViewsMVP = new ArrayList<View>();

	public ICategoryStoryView getMVPView(int pos) {
		return null;
	}

	public void initCategoryStoryView(int pos, ICategoryStoryView sView) {
	}

	public String getCategoryId(int pos) {
		return null;
	}

	public String getParentCategoryId(int pos) {
		return null;
	}

	public Activity getParentActivity() {
		return null;
	}

	/**
	 * Reuses a recycled page view when one is available, otherwise creates a new one.
	 */
	public View initView(int pos) {
		View mView;
		if (isMVPPager(pos)) {
			if (recycleViewsMVP.size() > 0) {
				mView = recycleViewsMVP.remove(0);
			} else {
				mView = (View) getMVPView(pos);
			}
		} else {
			// A recycled news page gets its loading indicator shown again, exactly like a fresh
			// page. Recycled MVP pages are reused as they are and reconfigured by instantiateItem.
			if (recycleViewsNews.size() > 0) {
				mView = recycleViewsNews.remove(0);
				View loading = mView.findViewById(R.id.vpItemLoading);
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			} else {
				// The context comes from the getContext hook, which returns null unless a subclass
				// supplies one.
				mView = View.inflate(this.getContext(), layoutId, null);
				View loading = mView.findViewById(R.id.vpItemLoading);
				if (loading != null) {
					loading.setVisibility(View.VISIBLE);
				}
			}
		}
		return mView;
	}

	public Context getContext() {
		return null;
	}
}
