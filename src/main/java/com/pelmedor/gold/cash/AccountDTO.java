/*
 * Serializable bean for one bound withdrawal account. Being Serializable lets it travel between
 * screens as an Intent extra.
 */
package com.pelmedor.gold.cash;

import java.io.Serializable;

/**
 * 提现账号：Item1 账号id，Item2 银行名+尾号，Item4 账号类型(0 个人，3 企业)
 */
public class AccountDTO implements Serializable {
	private String M_Item1;
	private String M_Item2;
	private int M_Item4;

	public String getM_Item1() {
		return M_Item1;
	}

	public void setM_Item1(String m_Item1) {
		M_Item1 = m_Item1;
	}

	public String getM_Item2() {
		return M_Item2;
	}

	public void setM_Item2(String m_Item2) {
		M_Item2 = m_Item2;
	}

	public int getM_Item4() {
		return M_Item4;
	}

	public void setM_Item4(int m_Item4) {
		M_Item4 = m_Item4;
	}
}
