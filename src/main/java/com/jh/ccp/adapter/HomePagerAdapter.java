/*
 * Hands a list of views, one per page, to ViewPagerAdapter and adds nothing of its own.
 */
package com.jh.ccp.adapter;

import android.view.View;

import com.jh.startpage.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 以View列表为页面的ViewPager适配器
 */
public class HomePagerAdapter extends ViewPagerAdapter {

	public HomePagerAdapter(List<View> views) {
		super(views);
	}
}
