/*
 * Factory contract returning IAdvertisementView instances for a Context, with a separate method
 * for the indie app case.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import android.content.Context;

public interface IGetAdvertisementView{

	public final static String IGetAdvertisementView = "IGetAdvertisementView";

	public IAdvertisementView getAdvertisementView(Context context);
	
	public IAdvertisementView getAdsViewForIndieApp(Context context);
	
}
