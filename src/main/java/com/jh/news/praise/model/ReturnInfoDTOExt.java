/*
 * ReturnInfo reply with an extra integer Code, read through getCode.
 */
package com.jh.news.praise.model;

import com.jh.common.bean.ReturnInfo;

/**
 * 带返回码的服务端返回结果
 */
public class ReturnInfoDTOExt extends ReturnInfo {
	private int Code;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}
}
