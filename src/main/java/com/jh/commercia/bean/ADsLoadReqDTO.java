/*
 * Advertisement load request that adds an integer count field to the inherited request fields.
 */
package com.jh.commercia.bean;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;

/**
 * 广告加载请求对象
 *
 */
public class ADsLoadReqDTO extends AdvertiseRequestDTO{
     private int ADNum;

	public int getADNum() {
		return ADNum;
	}

	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}
	
	
}
