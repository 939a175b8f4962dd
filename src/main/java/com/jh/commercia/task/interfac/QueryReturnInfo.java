/*
 * Extends ReturnInfoDTOExt with one boolean Data property, read through isData and written through
 * setData.
 */
package com.jh.commercia.task.interfac;

import com.jh.commercia.bean.ReturnInfoDTOExt;

public class QueryReturnInfo extends ReturnInfoDTOExt{

	private boolean Data;
	
	public boolean isData() {
		return Data;
	}

	public void setData(boolean data) {
		Data = data;
	}
}
