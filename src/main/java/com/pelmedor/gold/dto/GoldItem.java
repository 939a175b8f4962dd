/*
 * Two gold totals held as longs. GoldNumberResDTO wraps this as its Data.
 */
package com.pelmedor.gold.dto;

/**
 * Item1 金币总数，Item2 今日收入
 */
public class GoldItem {
	private long M_Item1;
	private long M_Item2;

	public long getM_Item1() {
		return M_Item1;
	}

	public void setM_Item1(long m_Item1) {
		M_Item1 = m_Item1;
	}

	public long getM_Item2() {
		return M_Item2;
	}

	public void setM_Item2(long m_Item2) {
		M_Item2 = m_Item2;
	}
}
