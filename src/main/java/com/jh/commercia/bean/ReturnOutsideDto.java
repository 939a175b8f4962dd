/*
 * Wraps one ReturnCommentDTO as Data on top of ReturnInfoExt's fields; Data is null until setData
 * is called.
 */
package com.jh.commercia.bean;

import com.jh.common.bean.ReturnInfoExt;

public class ReturnOutsideDto extends ReturnInfoExt {
	
	private ReturnCommentDTO Data;

	public ReturnCommentDTO getData() {
		return Data;
	}

	public void setData(ReturnCommentDTO data) {
		Data = data;
	}

}
