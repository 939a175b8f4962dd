/*
 * Request bean for fetching bound accounts, with an owner id and an integer account type.
 */
package com.pelmedor.gold.cash;

/**
 * 获取绑定账号列表的请求
 */
public class GetBundAccountsDTO {
	private String ownerId;
	private int type;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
