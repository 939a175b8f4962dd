/*
 * Request bean for binding a withdrawal account. It carries the owner id, bank, account number,
 * account holder name and an integer account type. Its field names are lower-case, unlike the
 * capitalised fields of the response beans.
 */
package com.pelmedor.gold.cash;

/**
 * 绑定提现账号的请求
 */
public class AddAccountDTO {
	private String ownerId;
	private String bank;
	private String acntNumber;
	private String acntName;
	private int type;

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getAcntNumber() {
		return acntNumber;
	}

	public void setAcntNumber(String acntNumber) {
		this.acntNumber = acntNumber;
	}

	public String getAcntName() {
		return acntName;
	}

	public void setAcntName(String acntName) {
		this.acntName = acntName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
