/*
 * Combines a ViewPager with a PagerSlidingTabStrip inflated from one layout. setData filters the
 * given pages into a list the adapter shares, bumps a generation counter, refreshes the adapter
 * and then rebinds the tab strip to the pager. Page-selection events from the strip are forwarded
 * to an optional listener. Tab colours, heights and text size go through setTabsValue, which
 * initView calls once with theme colours and callers may call again.
 */
package com.jh.ssquare.view.slideview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.jh.mypersonalpager.pagerslideview.PagerSlidingTabStrip;
import com.jh.ssquare.common.ThemeUtil;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 此控件效果为ViewPager + TabStrip
 * 
 */
public class PagerSlideView extends RelativeLayout implements
		PagerSlidingTabStrip.PageSelectedListener {
	private PagerSlidingTabStrip tab;
	private ViewPager pager;
	private DisplayMetrics dm;

	private PagerSlideAdapter adapter;
	private List<PagerSlideData> mDatas;
	/**
	 * Starts at 0 and is incremented after the list is refilled, so the pages of the first setData
	 * use generation 1.
	 */
	private int dataCount;// setData的次数，每次的Fragment用新的ID

	private PagerSlidingTabStrip.PageSelectedListener pageSelectedListener;

	public PagerSlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public PagerSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PagerSlideView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		dm = getResources().getDisplayMetrics();
		View view = View.inflate(context, R.layout.ssquarepagerslidelayout,
				null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// Indicator colour and selected-text colour both come from the theme colour
		// "tab_button_nor"; a divider colour of 0 is fully transparent.
		setTabsValue(0, getResources().getColor(ThemeUtil.getInstance().getColorResId(context, "tab_button_nor")), getResources()
				.getColor(ThemeUtil.getInstance().getColorResId(context, "tab_button_nor")));
		tab.setOnPageSelectedListener(this);
		mDatas = new ArrayList<PagerSlideData>();
		addView(view);
	}

	public void setOnPageSelectedListener(PagerSlidingTabStrip.PageSelectedListener l) {
		this.pageSelectedListener = l;
	}

	public void setOnTitleOnClickListener(
			PagerSlidingTabStrip.TabTitleOnClickListener titleOnClickListener) {
		tab.setTitleOnClickListener(titleOnClickListener);
	}

	public void setCurrentPager(int pos) {
		tab.setCurrentTab(pos);
	}

	/**
	 * 初始化PagerSlidingTabStrip中的TAB属性,默认tab是平均分配，tab的背景是透明
	 * 
	 * @param deviderColor
	 *            tab之间的分隔线颜色
	 * @param IndicatorColor
	 *            tab下划线指示标签颜色
	 * @param selectedTabsColor
	 *            tab字体选中时颜色
	 */
	public void setTabsValue(int deviderColor, int IndicatorColor,
			int selectedTabsColor) {
		// Defaults are expanded tabs, a transparent background (0), a 1dp underline and a 2dp
		// indicator.
		setTabsValue(true, deviderColor, IndicatorColor, selectedTabsColor, 0,
				1, 2);

	}

	/**
	 * 初始化PagerSlidingTabStrip中的TAB属性
	 * 
	 * @param shouldExpand
	 *            设置tab是否平均分配
	 * @param deviderColor
	 *            tab之间的分隔线颜色
	 * @param IndicatorColor
	 *            tab下划线指示标签颜色
	 * @param selectedTabsColor
	 *            tab字体选中时颜色
	 * @param tabBackgroundColor
	 *            tab背景颜色
	 * @param underlineHeight
	 *            tab底部线段高度
	 * @param IndicatorHeight
	 *            tab下划线指示器高度
	 */
	public void setTabsValue(boolean shouldExpand, int deviderColor,
			int IndicatorColor, int selectedTabsColor, int tabBackgroundColor,
			int underlineHeight, int IndicatorHeight) {
		tab.setShouldExpand(shouldExpand);
		tab.setDividerColor(deviderColor);
		// Heights are given in dp and converted to pixels with the screen density, truncated to
		// int: 2dp at density 1.5 gives 3px. Text size is fixed at 16sp, so it also follows the
		// user's font scale.
		tab.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm));
		tab.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, IndicatorHeight, dm));
		tab.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tab.setIndicatorColor(IndicatorColor);
		tab.setSelectedTextColor(selectedTabsColor);
		tab.setBackgroundColor(tabBackgroundColor);
	}

	public ViewPager getPager() {
		return pager;
	}

	public PagerSlidingTabStrip getTabs() {
		return tab;
	}
	
    public void setData(List<PagerSlideData> sDatas, FragmentManager manager) {
		// The adapter is built on the first call only. Later calls keep the first FragmentManager
		// and ignore the one passed in.
		// The fragment manager keeps each page's fragment under its item id, so every setData gives
		// new ids and drops the old pages; else the old fragments come back.
		if (adapter == null) {
			adapter = new PagerSlideAdapter(manager, mDatas) {
				@Override
				public long getItemId(int position) {
					// Generation goes in the high 32 bits and position in the low bits. For
					// example, position 2 after the second setData gets (2L << 32) + 2 =
					// 8589934594, so it cannot match an id from an earlier call.
					return ((long) dataCount << 32) + position;
				}

				@Override
				public int getItemPosition(Object object) {
					// POSITION_NONE makes the pager drop and re-create every current page on
					// notifyDataSetChanged instead of keeping them where they were.
					return POSITION_NONE;
				}
			};
			pager.setAdapter(adapter);
		}

		// Cleared in place rather than replaced, because the adapter holds this same list
		// instance.
		mDatas.clear();
		for (PagerSlideData data : sDatas) {
			// Entries with an empty title or no fragment are dropped, so page positions count only
			// the kept entries.
			if (!TextUtils.isEmpty(data.getPagerTitle())
					&& data.getPager() != null) {
				mDatas.add(data);
			}
		}
		// Incremented before notifyDataSetChanged, so ids requested during the refresh already use
		// the new generation.
		dataCount++;
		adapter.notifyDataSetChanged();
		tab.setViewPager(pager);
	}

	@Override
	public void onPagerSelected(int position) {
		// Without a listener, tab selections are ignored here.
		if (pageSelectedListener != null) {
			pageSelectedListener.onPagerSelected(position);
		}
	}

}
