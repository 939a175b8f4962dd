/*
 * Supplies the pager's fragments and tab titles by position from a list of PagerSlideData. The
 * list is held by reference, so a caller that changes it must call notifyDataSetChanged; the
 * FragmentManager-only constructor sets no list.
 */
package com.jh.ssquare.view.slideview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PagerSlideAdapter extends FragmentPagerAdapter {

	private List<PagerSlideData> mDatas;

	public PagerSlideAdapter(FragmentManager fm) {
		super(fm);

	}

	public PagerSlideAdapter(FragmentManager fm, List<PagerSlideData> datas) {
		super(fm);
		mDatas = datas;
	}

	@Override
	public Fragment getItem(int position) {
		return mDatas.get(position).getPager();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mDatas.get(position).getPagerTitle();
	}
}
