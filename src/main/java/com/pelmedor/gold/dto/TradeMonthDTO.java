/*
 * The month list response: a Code plus the TradeMonthDetailDTO totals, the same type
 * GoldTradeDBHelper.insertMonth saves.
 */
package com.pelmedor.gold.dto;

import java.util.List;

public class TradeMonthDTO {
	private int Code;
	private List<TradeMonthDetailDTO> Data;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public List<TradeMonthDetailDTO> getData() {
		return Data;
	}

	public void setData(List<TradeMonthDetailDTO> data) {
		Data = data;
	}
}
