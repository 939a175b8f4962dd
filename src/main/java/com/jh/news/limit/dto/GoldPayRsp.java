package com.jh.news.limit.dto;

/**
 * 金币付费的返回，Code 取值见 GoldPayStatus
 */
public class GoldPayRsp {
	private int Code;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}
}
