/*
 * Extends the common ReturnInfo result with a list of ad entries held in the Data field.
 */
package com.jh.advertisement.bean;

import com.jh.common.bean.ReturnInfo;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

public class AdvertiseResponse extends ReturnInfo{
	private List<AdvertiseResponseDTO> Data;

	public List<AdvertiseResponseDTO> getData() {
		return Data;
	}

	public void setData(List<AdvertiseResponseDTO> data) {
		Data = data;
	}


}
