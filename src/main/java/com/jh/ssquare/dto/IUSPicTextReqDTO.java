/*
 * Request envelope that carries a single IUSPicTextParamDTO as its dto field.
 */
package com.jh.ssquare.dto;

public class IUSPicTextReqDTO {
	
	private IUSPicTextParamDTO dto;
	
	public IUSPicTextParamDTO getDto() {
		return dto;
	}
	public void setDto(IUSPicTextParamDTO dto) {
		this.dto = dto;
	}
}
