/*
 * A wrapper whose Data field carries a list of GoldAcountDto trade rows.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class GoldAcountParentDto {
	private List<GoldAcountDto> Data;

	public List<GoldAcountDto> getData() {
		return Data;
	}

	public void setData(List<GoldAcountDto> data) {
		Data = data;
	}
}
