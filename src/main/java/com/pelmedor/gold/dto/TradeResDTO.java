/*
 * A wrapper whose Data field carries a list of TradeDetailDTO trades.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class TradeResDTO {
	private List<TradeDetailDTO> Data;

	public List<TradeDetailDTO> getData() {
		return Data;
	}

	public void setData(List<TradeDetailDTO> data) {
		Data = data;
	}
}
