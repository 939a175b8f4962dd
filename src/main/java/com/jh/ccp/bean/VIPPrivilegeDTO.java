/*
 * Holds a single VipLevel number, 0 unless set.
 */
package com.jh.ccp.bean;

/**
 * 用户的VIP特权(GetVIPPrivilege返回)
 */
public class VIPPrivilegeDTO {
	private int VipLevel;

	public int getVipLevel() {
		return VipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.VipLevel = vipLevel;
	}
}
