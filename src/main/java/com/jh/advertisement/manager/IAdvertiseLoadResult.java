/*
 * Callback for loadAdvertiseInfos: success receives the fetched ad list, and faild receives the
 * error message.
 */
package com.jh.advertisement.manager;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

public interface IAdvertiseLoadResult {

	public void success(List<AdvertiseResponseDTO> result);
	
	public void faild(String msg);
}
