/*
 * Monthly totals. GoldTradeDBHelper stores M_Item1 in unpadded form, so a month read back can
 * differ in padding from the one given. The cache never writes or reads ChildTrades, so it comes
 * back null from getTradeMonths.
 */
package com.pelmedor.gold.dto;

import java.util.List;

/**
 * 月交易：Item1 月份(yyyy-M)，Item2 收入，Item3 支出；ChildTrades 为已取到的明细
 */
public class TradeMonthDetailDTO {
	private String M_Item1;
	private long M_Item2;
	private long M_Item3;
	private List<TradeDetailDTO> ChildTrades;

	public String getM_Item1() {
		return M_Item1;
	}

	public void setM_Item1(String m_Item1) {
		M_Item1 = m_Item1;
	}

	public long getM_Item2() {
		return M_Item2;
	}

	public void setM_Item2(long m_Item2) {
		M_Item2 = m_Item2;
	}

	public long getM_Item3() {
		return M_Item3;
	}

	public void setM_Item3(long m_Item3) {
		M_Item3 = m_Item3;
	}

	public List<TradeDetailDTO> getChildTrades() {
		return ChildTrades;
	}

	public void setChildTrades(List<TradeDetailDTO> childTrades) {
		ChildTrades = childTrades;
	}
}
