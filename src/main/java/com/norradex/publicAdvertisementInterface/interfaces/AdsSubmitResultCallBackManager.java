/*
 * Eager singleton that forwards submit outcomes to the IAdsSubmitCallBack set last through
 * setCurrentActivity. Success arrives either as an ad id string or as the whole
 * AdsSubmitRequestDTO, and failure as an error string. Every notify call is ignored while no
 * listener is set.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

/*
 * 点击后递交 回调数据时使用
 */

public class AdsSubmitResultCallBackManager {
	private static AdsSubmitResultCallBackManager instance = new AdsSubmitResultCallBackManager();
	private IAdsSubmitCallBack submitCallBack;

	public void setCurrentActivity(IAdsSubmitCallBack submitCallBack) {
		this.submitCallBack = submitCallBack;
	}

	private AdsSubmitResultCallBackManager() {
	}

	public static AdsSubmitResultCallBackManager getInstance() {
		return instance;
	}

	public void notifyAdsSubmitSuccess(String bean) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsSuccess(bean);
		}
	}
	
	public void notifyAdsSubmitSuccessOO(AdsSubmitRequestDTO bean) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsSuccessOO(bean);
		}
	}

	public void notifyAdsSubmitFaild(String error) {
		if (submitCallBack != null) {
			submitCallBack.loadAdsFailed(error);
		}
	}
}
