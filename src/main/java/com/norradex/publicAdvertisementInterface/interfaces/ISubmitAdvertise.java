/*
 * Submits a batch of AdsSubmitRequestDTO records for a Context, so several submissions travel in
 * one call.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import android.content.Context;

import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

import java.util.List;

public interface ISubmitAdvertise{

	public final static String ISubmitAdvertise = "ISubmitAdvertise";

	public void submitAdvertise(Context context, List<AdsSubmitRequestDTO> bean);

}
