/*
 * Page adapter that passes the part list and context to NewViewPagerAdapter and adds nothing of
 * its own.
 */
package com.jh.commercia.adapter;

import android.content.Context;

import com.jh.commercia.bean.PartDTO;

import java.util.List;

/**
 * 商情首页的栏目翻页：每个栏目一页
 */
public class HomeViewPagerAdapter extends NewViewPagerAdapter {

	public HomeViewPagerAdapter(List<PartDTO> parts, Context context) {
		super(parts, context);
	}
}
