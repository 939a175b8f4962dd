/*
 * Recycles pages inflated from one layout. destroyItem puts a page on a free queue, and
 * instantiateItem takes from that queue before inflating a new one. The adapter puts no content
 * into the pages; paths only sets the page count. recycleViews lists every page ever inflated, so
 * its size is the number of distinct views created.
 */
package com.jh.common.image.imageswitch;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片浏览的页面适配器：每页由 layoutId 生成，移出的页面留着给后面的页面再用
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<String> paths;
	private Context context;
	private int layoutId;
	// 正在显示的页面
	private SparseArray<View> views = new SparseArray<View>();
	// 生成过的所有页面
	private List<View> recycleViews = new ArrayList<View>();
	// 空闲的页面
	private LinkedList<View> freeViews = new LinkedList<View>();

	public ViewPagerAdapter(List<String> paths, Context context, int layoutId) {
		this.paths = paths;
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null path list gives zero pages rather than an exception.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = freeViews.poll();
		if (view == null) {
			// attachToRoot is false, so the view gets the container's layout params but is
			// attached only once, by the addView below.
			view = LayoutInflater.from(context).inflate(layoutId, (ViewGroup) container, false);
			recycleViews.add(view);
		}
		((ViewGroup) container).addView(view);
		views.put(position, view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewGroup) container).removeView(view);
		// The mapping is cleared only if it still names this view, in case the position has
		// already been given another page.
		if (views.get(position) == view) {
			views.remove(position);
		}
		// The queue hands out the oldest freed page first.
		freeViews.add(view);
	}

	/**
	 * 某页的视图，未生成时为 null
	 */
	public View getView(int position) {
		return views.get(position);
	}

	public List<View> getRecycleViews() {
		return recycleViews;
	}
}
