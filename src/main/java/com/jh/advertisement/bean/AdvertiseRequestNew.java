package com.jh.advertisement.bean;

/**
 * GetBiddingAD 的请求体
 */
public class AdvertiseRequestNew {
	private AdvertiseRequestDTONew dto;

	public AdvertiseRequestDTONew getDto() {
		return dto;
	}

	public void setDto(AdvertiseRequestDTONew dto) {
		this.dto = dto;
	}
}
