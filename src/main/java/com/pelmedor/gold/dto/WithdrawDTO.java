/*
 * The request passed to submitTransApply. gold is a long amount and acntNumber a string account
 * number. Every setter stores its value as given, and nothing here checks the amount, so zero or
 * negative gold passes through unchanged.
 */
package com.pelmedor.gold.dto;

/**
 * 提现请求(GoldAccountSV Withdraw)
 */
public class WithdrawDTO {
	private String appId;
	private String ownerId;
	private String acntNumber;
	private long gold;
	private String password;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getAcntNumber() {
		return acntNumber;
	}

	public void setAcntNumber(String acntNumber) {
		this.acntNumber = acntNumber;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
