/*
 * Notified through AdsContentPageCallBackManager, whose fragmentType arrives here as position, or
 * with an error string on failure.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

/*
 * 多数遍验广告 回调数据时使用
 */
public interface IAdsContentPageCallBack {
	
	public void loadAdsSuccess(List<AdvertiseResponseDTO> advertisementInfos, int position);

	public void loadAdsFailed(String error);

}
