/*
 * The transfer request passed to SubmitRotateTransApply. ownerId names the sender, toAccount the
 * receiver, and gold the amount as a long. Each setter stores its value as given, so any range or
 * format check must happen before this object is built.
 */
package com.pelmedor.gold.dto;

/**
 * 转账请求
 */
public class RotateTransDto {
	private String appId;
	private String ownerId;
	private String toAccount;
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

	public String getToAccount() {
		return toAccount;
	}

	public void setToAccount(String toAccount) {
		this.toAccount = toAccount;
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
