/*
 * Eagerly created singleton that holds one IAdsContentPageCallBack and forwards load success or
 * failure to it. Each setCurrentActivity call replaces the previous listener, so only the latest
 * one is notified. While no listener is set, both notify methods do nothing.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

/*
 * 多数遍验广告 回调数据时使用
 */
public class AdsContentPageCallBackManager {
	private static AdsContentPageCallBackManager instance = new AdsContentPageCallBackManager();
	private IAdsContentPageCallBack contentPageCallBack;

	public IAdsContentPageCallBack getContentPageCallBack() {
		return contentPageCallBack;
	}

	public void setCurrentActivity(
			IAdsContentPageCallBack contentPageCallBack) {
		this.contentPageCallBack = contentPageCallBack;
	}

	private AdsContentPageCallBackManager() {
	}

	public static AdsContentPageCallBackManager getInstance() {
		return instance;
	}

	/**
	 * fragmentType is passed on unchanged as the callback's position argument.
	 */
	public void notifyContentPageLoadSuccess(List<AdvertiseResponseDTO> advertisementInfos,
			int fragmentType) {
		if (contentPageCallBack != null) {
			contentPageCallBack.loadAdsSuccess(advertisementInfos, fragmentType);
		}
	}
	
	public void notifyContentPageLoadFaild(String error) {
		if (contentPageCallBack != null) {
			contentPageCallBack.loadAdsFailed(error);
		}
	}
}
