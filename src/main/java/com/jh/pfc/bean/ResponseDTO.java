/*
 * Success flag and message shared by service responses; the capitalized field names are kept as
 * they stand.
 */
package com.jh.pfc.bean;

/**
 * 服务返回的公共部分
 */
public class ResponseDTO {
	private boolean IsSuccess;
	private String Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
}
