/*
 * Holds the list of entries sent together in one submit request; AdvertiseLoadManager fills it
 * before calling the service.
 */
package com.jh.advertisement.bean;

import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;

import java.util.List;

public class AdsSubmitRequest{
	
	//广告点击和广告浏览接口 可批量提交广告
	private List<AdsSubmitRequestDTO> dtos;

	public List<AdsSubmitRequestDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<AdsSubmitRequestDTO> dtos) {
		this.dtos = dtos;
	} 


	
}
