/*
 * The result of SubmitRotateTransApply, with the same Code and Message shape as ReturnInfoDTO.
 */
package com.pelmedor.gold.dto;

public class RotateTransApplyResDto {
	private int Code;
	private String Message;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
