/*
 * Request body for the bidding-ad call: the inherited advertise request fields plus the number of
 * ads to fetch, filled in by LoadADsTask.getTurnADs.
 */
package com.jh.turnview.dto;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;

// 向服务器请求广告时的参数
public class ADsLoadReqDTO extends AdvertiseRequestDTO {
	private int ADNum ;

	/**
	 * @return 要取得的广告数量
	 */
	public int getADNum() {
		return ADNum;
	}

	/**
	 * @param aDNum 设置广告数量
	 */
	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}
	
	
}
