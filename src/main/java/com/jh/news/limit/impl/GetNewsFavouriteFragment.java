/*
 * Lazily created singleton that supplies the news favourites screen as a new Fragment on every
 * GetFavouriteFragment call.
 */
package com.jh.news.limit.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jh.news.news.mycommentandfavourite.NewsFavouriteFragment;
import com.jh.newsinterface.interfaces.IGetNewsFavouriteFragment;

public class GetNewsFavouriteFragment implements IGetNewsFavouriteFragment {
	private static GetNewsFavouriteFragment inst;

	public static GetNewsFavouriteFragment getInstance() {
		if (inst == null) {
			inst = new GetNewsFavouriteFragment();
		}
		return inst;
	}

	@Override
	public Fragment GetFavouriteFragment(FragmentActivity context) {
		// Fragment.instantiate builds NewsFavouriteFragment from its class name via its
		// no-argument constructor, with no arguments bundle. The activity serves only as the
		// Context.
		Fragment fragment = Fragment.instantiate(context,
				NewsFavouriteFragment.class.getName());
		return fragment;
	}

}
