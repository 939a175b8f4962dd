/*
 * Splits one flat list of items into ViewPager pages, each a pull-to-refresh view wrapping a grid.
 * instantiateItem slices the list by page index, builds a new page and records it in pageViews so
 * callers can reach that page's refresh view; destroyItem drops it again. The inner PageAdapter
 * draws each cell from either a JHMenuItem or a SideiItemDto and hands its clicks to MenuBinder.
 * setData swaps in a new list and page count and triggers a full rebuild.
 */
package com.jh.template.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.image.ImageLoader;
import com.jh.template.view.NewsMainMenuView;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;
import com.jh.templateinterface.menu.clickbinder.MenuBinder;
import com.jh.templateinterface.model.SideiItemDto;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;

/**
 * 九宫格主界面的分页适配器：每页最多6项（菜单项或栏目），两列三行，可下拉刷新
 */
public class MyViewPagerAdapter extends PagerAdapter {

	/** 每页的项数 */
	private static final int COUNTS_PER_PAGE = 6;
	private static final int COLUMNS = 2;

	private Context context;
	private ArrayList<Object> data;
	/**
	 * The page count comes from the caller, and getCount returns it unchanged. With 13 items, 3
	 * pages show 6, 6 and 1; a larger count gives empty trailing pages because the slice end is
	 * clamped to data.size().
	 */
	private int pages;
	private PullToRefreshView.OnHeaderRefreshListener headerRefreshListener;
	private DisplayMetrics dm;
	/**
	 * Holds only the pages currently instantiated, keyed by position; instantiateItem fills it and
	 * destroyItem clears entries.
	 */
	private SparseArray<PullToRefreshView> pageViews = new SparseArray<PullToRefreshView>();
	/**
	 * Changes only when the owner calls onPageSelected.
	 */
	private int currentPage;

	public MyViewPagerAdapter(Context context, ArrayList<Object> data, int pages,
			PullToRefreshView.OnHeaderRefreshListener headerRefreshListener, DisplayMetrics dm) {
		this.context = context;
		this.data = data;
		this.pages = pages;
		this.headerRefreshListener = headerRefreshListener;
		this.dm = dm;
	}

	public void setData(ArrayList<Object> data, int pages) {
		this.data = data;
		this.pages = pages;
		notifyDataSetChanged();
	}

	/**
	 * 指定页的下拉刷新view，该页未建时返回null
	 */
	public PullToRefreshView getCurrentView(int page) {
		return pageViews.get(page);
	}

	public void onPageSelected(int page) {
		currentPage = page;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public int getCount() {
		return pages;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
		// the slices from setData's new list take effect.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PullToRefreshView pageView = new PullToRefreshView(context);
		pageView.setOnHeaderRefreshListener(headerRefreshListener);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(COLUMNS);
		gridView.setGravity(Gravity.CENTER);
		// For position 1, from = 6 and to = min(12, data.size()); with 10 items that page holds
		// items 6 to 9.
		int from = position * COUNTS_PER_PAGE;
		int to = Math.min(from + COUNTS_PER_PAGE, data.size());
		ArrayList<Object> pageData = new ArrayList<Object>();
		for (int i = from; i < to; i++) {
			pageData.add(data.get(i));
		}
		gridView.setAdapter(new PageAdapter(pageData));
		pageView.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(pageView);
		// Registered so getCurrentView can return this page's refresh view; a position replaced
		// here overwrites the earlier entry.
		pageViews.put(position, pageView);
		return pageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Removing the entry keeps pageViews limited to live pages, so getCurrentView returns null
		// for destroyed ones.
		pageViews.remove(position);
	}

	/**
	 * 一页中的格子：图标和名称，红点或未读数，点击交给菜单点击处理
	 */
	private class PageAdapter extends BaseAdapter {

		private ArrayList<Object> items;

		PageAdapter(ArrayList<Object> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call builds a new cell, so no badge or count from an earlier item can carry
			// over into it.
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			// The minimum height is half the screen width, e.g. 540 px on a 1080 px screen, which
			// keeps a cell about as tall as its column is wide.
			cell.setMinimumHeight(dm.widthPixels / COLUMNS);
			ImageView icon = new ImageView(context);
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			TextView count = new TextView(context);
			count.setVisibility(View.GONE);
			Object item = items.get(position);
			if (item instanceof JHMenuItem) {
				JHMenuItem menuItem = (JHMenuItem) item;
				NewsMainMenuView.setImageIcon(menuItem, icon);
				name.setText(menuItem.getName());
				// An unread count takes priority over the red point: a count above 0 shows the
				// number and the red-point background is not applied. With neither, the badge
				// stays gone.
				if (menuItem.getNoReadCount() > 0) {
					count.setText(String.valueOf(menuItem.getNoReadCount()));
					count.setVisibility(View.VISIBLE);
				} else if (menuItem.isRedpoint()) {
					count.setBackgroundResource(R.drawable.message_marker);
					count.setVisibility(View.VISIBLE);
				}
			} else if (item instanceof SideiItemDto) {
				SideiItemDto dto = (SideiItemDto) item;
				ImageLoader.load(context, icon, dto.getIcon(), R.drawable.menu_icon11);
				name.setText(dto.getPartName());
				// SideiItemDto has no red-point branch; only a positive unread count shows the
				// badge.
				if (dto.getNoReadCount() > 0) {
					count.setText(String.valueOf(dto.getNoReadCount()));
					count.setVisibility(View.VISIBLE);
				}
			}
			cell.addView(icon);
			cell.addView(name);
			cell.addView(count);
			// An item of any other type gets an empty cell but still gets a click listener from
			// MenuBinder.
			MenuBinder.getInstance(context).setClickListener(cell, item);
			return cell;
		}
	}
}
