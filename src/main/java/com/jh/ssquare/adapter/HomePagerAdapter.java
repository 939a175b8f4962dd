/*
 * Adapts a fixed list of ready-made views to a pager and adds nothing to ViewPagerAdapter beyond
 * its constructor.
 */
package com.jh.ssquare.adapter;

import android.view.View;

import com.jh.startpage.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 一组现成view的翻页适配器（表情面板各页）
 */
public class HomePagerAdapter extends ViewPagerAdapter {

	public HomePagerAdapter(List<View> views) {
		super(views);
	}
}
