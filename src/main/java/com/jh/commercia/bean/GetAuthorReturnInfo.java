/*
 * Response wrapper that adds a ReturnAuthorIdDTO payload to the fields inherited from
 * ReturnInfoDTOExt.
 */
package com.jh.commercia.bean;

public class GetAuthorReturnInfo extends ReturnInfoDTOExt {
	private ReturnAuthorIdDTO Data;

	public ReturnAuthorIdDTO getData() {
		return Data;
	}

	public void setData(ReturnAuthorIdDTO data) {
		this.Data = data;
	}
	
	
	

}
