/*
 * A wrapper whose Data field carries the ranking list of UserIncomeDTO entries.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class IncomeListDTO {
	private List<UserIncomeDTO> Data;

	public List<UserIncomeDTO> getData() {
		return Data;
	}

	public void setData(List<UserIncomeDTO> data) {
		Data = data;
	}
}
