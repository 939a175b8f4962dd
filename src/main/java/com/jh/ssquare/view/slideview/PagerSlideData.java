/*
 * Pairs a tab title with the fragment shown for it; PagerSlideView keeps only entries with a
 * non-empty title and a non-null fragment.
 */
package com.jh.ssquare.view.slideview;

import android.support.v4.app.Fragment;

public class PagerSlideData {
	private String pagerTitle;
	private Fragment pager;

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
