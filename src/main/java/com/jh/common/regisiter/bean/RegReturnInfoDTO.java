/*
 * Success flag, message and status code, settable only; ReturnAuthCodeDTO carries the same three
 * fields for reading.
 */
package com.jh.common.regisiter.bean;

/**
 * 注册相关接口的返回信息
 */
public class RegReturnInfoDTO {
	private boolean IsSuccess;
	private String Message;
	private String StatusCode;

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
}
