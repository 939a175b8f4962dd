/*
 * Contract for getting a favourites Fragment for a FragmentActivity; InterfaceName gives its
 * lookup name.
 */
package com.jh.newsinterface.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public interface IGetNewsFavouriteFragment {
	public static final String InterfaceName = "IGetNewsFavouriteFragment";
	public Fragment GetFavouriteFragment(FragmentActivity activity);
}
