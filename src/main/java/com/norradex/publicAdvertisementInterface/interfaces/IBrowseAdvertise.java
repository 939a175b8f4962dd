/*
 * Declares two methods with identical parameters, one for browsing and one for clicking an ad,
 * each taking an int screen code that the implementer interprets.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import android.content.Context;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

public interface IBrowseAdvertise{

	public final static String IBrowseAdvertise = "IBrowseAdvertise";

	public void browseAdvertise(Context context, AdvertiseResponseDTO advertiseResponseDTO, int whichScreen);
	public void clickAdvertise(Context context, AdvertiseResponseDTO advertiseResponseDTO, int whichScreen);
}
