/*
 * Common server result with a success flag and message. ContextDTO.ReturnInfo and ReturnInfoExt
 * extend it to add fields.
 */
package com.jh.common.bean;

/**
 * 服务端通用返回结果：IsSuccess 表示是否成功，Message 为返回信息。
 */
public class ReturnInfo {
	// 是否成功
	private boolean IsSuccess;
	// 返回信息
	private String Message;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.IsSuccess = isSuccess;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}
}
