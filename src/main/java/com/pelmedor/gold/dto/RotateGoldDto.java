/*
 * One recharge option pairing an int amount in M_Item1 with a long gold count in M_Item2.
 */
package com.pelmedor.gold.dto;

/**
 * 充值选项：Item1 元，Item2 金币
 */
public class RotateGoldDto {
	private int M_Item1;
	private long M_Item2;

	public int getM_Item1() {
		return M_Item1;
	}

	public void setM_Item1(int m_Item1) {
		M_Item1 = m_Item1;
	}

	public long getM_Item2() {
		return M_Item2;
	}

	public void setM_Item2(long m_Item2) {
		M_Item2 = m_Item2;
	}
}
