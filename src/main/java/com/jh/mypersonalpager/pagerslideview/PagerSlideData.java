/*
 * Pairs a tab title with the fragment shown under it; PagerSlideView keeps only entries that have
 * both.
 */
package com.jh.mypersonalpager.pagerslideview;

import android.support.v4.app.Fragment;

public class PagerSlideData {
	private String pagerTitle; // 每项的标题
	private Fragment pager;// 显示的Fragment

	public String getPagerTitle() {
		return pagerTitle;
	}

	public void setPagerTitle(String pagerTitle) {
		this.pagerTitle = pagerTitle;
	}

	public Fragment getPager() {
		return pager;
	}

	public void setPager(Fragment pager) {
		this.pager = pager;
	}
}
