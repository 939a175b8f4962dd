/*
 * A wrapper whose Data field carries a list of WithdrawAccountDTO entries.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class AcountListDTO {
	private List<WithdrawAccountDTO> Data;

	public List<WithdrawAccountDTO> getData() {
		return Data;
	}

	public void setData(List<WithdrawAccountDTO> data) {
		Data = data;
	}
}
