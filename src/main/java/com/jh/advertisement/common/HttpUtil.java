/*
 * Builds the two advertisement service endpoints by appending method paths to the base address
 * configured under the "Advertisement" key, recomputed on every call.
 */
package com.jh.advertisement.common;

import com.jh.common.app.application.AddressConfig;

public class HttpUtil {
	
	/**
	 * 获取广告
	 * @return
	 */
	public static String ADVERTISEMENT_SERVER_URL(){
		String url = AddressConfig.getInstance().getAddress("Advertisement") +
				"Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD";
		return url;
	}
	
	/**
	 * 提交广告信息
	 * @return
	 */
	public static String ADVERTISEMENT_SUBMIT_URL(){
		String url = AddressConfig.getInstance().getAddress("Advertisement") + 
				"Pelmedor.AMP.ADM.SV.AdComponentSV.svc/ActivateAD";
		return url;
	}

}
