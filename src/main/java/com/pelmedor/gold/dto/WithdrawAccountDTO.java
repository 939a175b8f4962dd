/*
 * Bank, account number and holder name of one withdrawal account, all plain strings. getAcountList
 * returns a list of these.
 */
package com.pelmedor.gold.dto;

public class WithdrawAccountDTO {
	private String Bank;
	private String AcntNumber;
	private String AcntName;

	public String getBank() {
		return Bank;
	}

	public void setBank(String bank) {
		Bank = bank;
	}

	public String getAcntNumber() {
		return AcntNumber;
	}

	public void setAcntNumber(String acntNumber) {
		AcntNumber = acntNumber;
	}

	public String getAcntName() {
		return AcntName;
	}

	public void setAcntName(String acntName) {
		AcntName = acntName;
	}
}
