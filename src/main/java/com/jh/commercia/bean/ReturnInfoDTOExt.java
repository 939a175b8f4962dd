/*
 * Adds an integer Code to ReturnInfo; it stays 0 until setCode is called.
 */
package com.jh.commercia.bean;

import com.jh.common.bean.ReturnInfo;

public class ReturnInfoDTOExt extends ReturnInfo{
	
	private int Code;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		this.Code = code;
	}
	
	

}
