/*
 * Response type that adds a single code string, set and read through a plain setter and getter, to
 * what it inherits from ResponseDTO.
 */
package com.jh.pfc.bean;

public class GetCodeResponseDTO extends ResponseDTO {
	private String Code;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}
}
