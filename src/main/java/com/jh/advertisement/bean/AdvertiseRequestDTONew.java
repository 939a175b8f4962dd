package com.jh.advertisement.bean;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;

/**
 * 带广告条数的广告请求
 */
public class AdvertiseRequestDTONew extends AdvertiseRequestDTO {
	private int ADNum;

	public int getADNum() {
		return ADNum;
	}

	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}
}
