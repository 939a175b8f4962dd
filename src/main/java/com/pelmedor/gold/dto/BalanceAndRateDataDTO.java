/*
 * A wrapper whose Data field holds a single BalanceAndRate.
 */
package com.pelmedor.gold.dto;

public class BalanceAndRateDataDTO {
	private BalanceAndRate Data;

	public BalanceAndRate getData() {
		return Data;
	}

	public void setData(BalanceAndRate data) {
		Data = data;
	}
}
