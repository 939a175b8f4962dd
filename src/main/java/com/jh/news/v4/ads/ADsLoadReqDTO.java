/*
 * Ad request carrying an ADNum count on top of the inherited AdvertiseRequestDTO fields.
 */
package com.jh.news.v4.ads;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;

public class ADsLoadReqDTO extends AdvertiseRequestDTO{
	private int ADNum;

	public int getADNum() {
		return ADNum;
	}

	public void setADNum(int aDNum) {
		ADNum = aDNum;
	}
}
