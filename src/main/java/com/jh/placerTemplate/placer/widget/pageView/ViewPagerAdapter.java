/*
 * Adds nothing of its own: the list of page views goes straight to the superclass adapter, which
 * supplies all the behavior.
 */
package com.jh.placerTemplate.placer.widget.pageView;

import android.view.View;

import java.util.List;

/**
 * 分页控件的页面适配器，每页一个已建好的宫格view
 */
public class ViewPagerAdapter extends com.jh.startpage.adapter.ViewPagerAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
