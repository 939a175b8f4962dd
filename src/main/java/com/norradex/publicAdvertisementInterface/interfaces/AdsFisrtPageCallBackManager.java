/*
 * Eager singleton that relays a single-ad load result to the one registered IAdsFisrtPageCallBack.
 * setCurrentActivity overwrites any earlier listener, and while none is set both notify methods do
 * nothing. Unlike the content-page manager, it exposes no getter for the listener.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

/*
 * 单遍验广告，直接用于开屏页面；
 */
public class AdsFisrtPageCallBackManager {
	private static AdsFisrtPageCallBackManager instance = new AdsFisrtPageCallBackManager();
	private IAdsFisrtPageCallBack firstPageCallBack;


	public void setCurrentActivity(IAdsFisrtPageCallBack firstPageCallBack) {
		this.firstPageCallBack = firstPageCallBack;
	}

	private AdsFisrtPageCallBackManager() {
	}

	public static AdsFisrtPageCallBackManager getInstance() {
		return instance;
	}

	public void notifyFirstPageLoadSuccess(AdvertiseResponseDTO advertisebean,
			String location) {
		if (firstPageCallBack != null) {
			firstPageCallBack.loadAdsSuccess(advertisebean, location);
		}
	}
	
	public void notifyFirstPageLoadFaild(String error) {
		if (firstPageCallBack != null) {
			firstPageCallBack.loadAdsFailed(error);
		}
	}
}
