/*
 * A wrapper whose Data field holds one GoldItem with the gold totals.
 */
package com.pelmedor.gold.dto;

public class GoldNumberResDTO {
	private GoldItem Data;

	public GoldItem getData() {
		return Data;
	}

	public void setData(GoldItem data) {
		Data = data;
	}
}
