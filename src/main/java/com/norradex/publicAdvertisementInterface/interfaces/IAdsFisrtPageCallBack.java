/*
 * Notified through AdsFisrtPageCallBackManager with one ad and a location string, or with an error
 * string.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

/*
 * 单遍验广告，直接用于开屏页面；
 */
public interface IAdsFisrtPageCallBack {
	
	public void loadAdsSuccess(AdvertiseResponseDTO bean, String location);

	public void loadAdsFailed(String error);

}
