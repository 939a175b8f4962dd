/*
 * Mutable holder for one AdvertiseRequestDTO reference, which stays null until setDto runs.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseRequestDTO;

public class AdvertiseRequest {
	private AdvertiseRequestDTO dto;

	public AdvertiseRequestDTO getDto() {
		return dto;
	}

	public void setDto(AdvertiseRequestDTO dto) {
		this.dto = dto;
	}
}
