/*
 * The account summary carried as the Data of GoldSummaryDTO.
 */
package com.pelmedor.gold.dto;

/**
 * 账户概要：余额、提现冻结数、收入排名
 */
public class AccountSummaryDTO {
	private long Balance;
	private long FreezedCount;
	/**
	 * The rank is an int while both amounts are longs.
	 */
	private int IncomeRank;

	public long getBalance() {
		return Balance;
	}

	public void setBalance(long balance) {
		Balance = balance;
	}

	public long getFreezedCount() {
		return FreezedCount;
	}

	public void setFreezedCount(long freezedCount) {
		FreezedCount = freezedCount;
	}

	public int getIncomeRank() {
		return IncomeRank;
	}

	public void setIncomeRank(int incomeRank) {
		IncomeRank = incomeRank;
	}
}
