/*
 * A four-string tuple for one earning item. GoldEarnMethodDBHelper stores M_Item1 to M_Item4 in
 * its code, name, icon and url columns, and looks items up by M_Item1.
 */
package com.pelmedor.gold.dto;

/**
 * 赚金币项：Item1 code，Item2 名称(无网址时为类名)，Item3 图标地址，Item4 网址
 */
public class GoldTupleDTO {
	private String M_Item1;
	private String M_Item2;
	private String M_Item3;
	private String M_Item4;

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

	public String getM_Item3() {
		return M_Item3;
	}

	public void setM_Item3(String m_Item3) {
		M_Item3 = m_Item3;
	}

	public String getM_Item4() {
		return M_Item4;
	}

	public void setM_Item4(String m_Item4) {
		M_Item4 = m_Item4;
	}
}
