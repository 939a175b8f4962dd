/*
 * Pager adapter whose pages are views built in advance, handed straight to ViewPagerAdapter's list
 * constructor.
 */
package com.jh.contact.adapter;

import android.view.View;

import com.jh.startpage.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * 消息页的ViewPager适配器：每页一个已建好的View
 */
public class HomePagerAdapter extends ViewPagerAdapter {

	public HomePagerAdapter(List<View> views) {
		super(views);
	}
}
