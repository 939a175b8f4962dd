/*
 * A request holding an owner id and an int type. The interface passes it to GetBalanceAndRate.
 */
package com.pelmedor.gold.dto;

/**
 * 获取余额和汇率的请求
 */
public class BalanceAndRateDto {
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
