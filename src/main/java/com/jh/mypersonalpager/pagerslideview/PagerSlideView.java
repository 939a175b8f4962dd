package com.jh.mypersonalpager.pagerslideview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab strip above a ViewPager, filled through setData with a list of titled fragments.
 */
public class PagerSlideView extends RelativeLayout implements
		PagerSlidingTabStrip.PageSelectedListener {

	private List<PagerSlideData> mDatas;// 所有页面数据
	private PagerSlidingTabStrip.PageSelectedListener pageSelectedListener;// 监听pager的变化
	private PagerSlidingTabStrip tab;// TAB的显示
	private ViewPager pager;// Pager的显示
	private PagerSlideAdapter adapter;// ViewPager的适配器
	private DisplayMetrics dm;// 获取屏幕的像素
	private int dataCount;// setData的次数，每次的Fragment用新的ID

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

	/**
	 * 初始化控件信息
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Metrics are read first because setTabsValue below uses them to convert dp and sp sizes.
		dm = getResources().getDisplayMetrics();
		// 获取布局并对控件进行操作
		View view = View.inflate(context, R.layout.mypagerslidelayout, null);
		pager = (ViewPager) view.findViewById(R.id.pager);
		tab = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		// Divider colour 0 and one theme colour for both the indicator and the selected text.
		setTabsValue(
				0,
				getResources().getColor(
						ThemeUtil.getInstance().getColorResId(context,
								"tab_button_nor")),
				getResources().getColor(
						ThemeUtil.getInstance().getColorResId(context,
								"tab_button_nor")));
		tab.setOnPageSelectedListener(this);
		mDatas = new ArrayList<PagerSlideData>();
		addView(view);
	}

	/**
	 * 为TAB设置监听器 ，当tab选项改变时调用
	 * 
	 * @param listener
	 */
	public void setOnPageSelectedListener(PagerSlidingTabStrip.PageSelectedListener listener) {
		pageSelectedListener = listener;
	}

	/**
	 * 为TAB的Title设置监听器
	 * 
	 * @param listener
	 */
	public void setOnTitleOnClickListener(PagerSlidingTabStrip.TabTitleOnClickListener listener) {
		tab.setTitleOnClickListener(listener);
	}

	/**
	 * 设置当前PAGER的界面
	 * 
	 * @param pos
	 *            界面的指针
	 */
	public void setCurrentPager(int pos) {
		tab.setCurrentTab(pos);
	}

	/**
	 * 设置TAB的值
	 * 
	 * @param deviderColor
	 *            分割线的颜色
	 * @param IndicatorColor
	 *            底部游标的颜色
	 * @param selectedTabsColor
	 *            标签的颜色
	 */
	public void setTabsValue(int deviderColor, int IndicatorColor,
			int selectedTabsColor) {
		// Defaults: tabs stretch to fill, transparent background, 1dp underline and 2dp indicator.
		setTabsValue(true, deviderColor, IndicatorColor, selectedTabsColor, 0,
				1, 2);
	}

	/**
	 * 设置TAB的值
	 * 
	 * @param shouldExpand
	 * @param deviderColor
	 *            分割线的颜色
	 * @param IndicatorColor
	 *            底部游标的颜色
	 * @param selectedTabsColor
	 *            标签的颜色
	 * @param tabBackgroundColor
	 * @param underlineHeight
	 * @param IndicatorHeight
	 */
	public void setTabsValue(boolean shouldExpand, int deviderColor,
			int IndicatorColor, int selectedTabsColor, int tabBackgroundColor,
			int underlineHeight, int IndicatorHeight) {
		tab.setShouldExpand(shouldExpand); // true = 自动扩展
		tab.setDividerColor(deviderColor); // 分隔线的颜色
		// Heights are given in dp and converted to pixels; for example 2dp at density 1.5 gives
		// 3px.
		tab.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm));// 底部分割线的厚度
		tab.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, IndicatorHeight, dm));// 底部游标的厚度
		tab.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm)); // 文字大小
		tab.setIndicatorColor(IndicatorColor);
		tab.setSelectedTextColor(selectedTabsColor);
		tab.setBackgroundColor(tabBackgroundColor);
	}

	/**
	 * 获取Pager
	 * 
	 * @return
	 */
	public ViewPager getPager() {
		return pager;
	}

	/**
	 * 获取游标
	 * 
	 * @return
	 */
	public PagerSlidingTabStrip getTabs() {
		return tab;
	}

	/**
	 * 设置主控件的所用数据
	 * 
	 * @param sDatas
	 *            所用的数据
	 * @param manager
	 *            FragmentManager
	 */
	public void setData(List<PagerSlideData> sDatas, FragmentManager manager) {
		if (adapter == null) {
			// The fragment manager keeps each page's fragment under its item id, so every setData
			// gives new ids and drops the old pages; else the old fragments come back.
			adapter = new PagerSlideAdapter(manager, mDatas) {
				@Override
				public long getItemId(int position) {
					return ((long) dataCount << 32) + position;
				}

				@Override
				public int getItemPosition(Object object) {
					return POSITION_NONE;
				}
			};
			pager.setAdapter(adapter);
		}
		mDatas.clear();
		for (PagerSlideData data : sDatas) {
			// Entries with an empty title or no fragment are left out.
			if (!TextUtils.isEmpty(data.getPagerTitle())
					&& data.getPager() != null) {
				mDatas.add(data);
			}
		}
		dataCount++;
		adapter.notifyDataSetChanged();
		// The strip is re-bound after the data change so it rebuilds its tabs from the new count.
		tab.setViewPager(pager);
	}

	/**
	 * 当PAGER改变时进行监听
	 */
	@Override
	public void onPagerSelected(int position) {
		if (pageSelectedListener != null) {
			pageSelectedListener.onPagerSelected(position);
		}
	}
}
