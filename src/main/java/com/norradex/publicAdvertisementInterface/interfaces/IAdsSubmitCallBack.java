/*
 * Notified through AdsSubmitResultCallBackManager; success arrives as an ad id string or as the
 * submitted request object.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

/*
 * 点击后递交 回调数据时使用
 */
public interface IAdsSubmitCallBack {

	public void loadAdsSuccess(String ADId);
	
	public void loadAdsSuccessOO(AdsSubmitRequestDTO dtoSubmitteBeans);

	public void loadAdsFailed(String error);

}
