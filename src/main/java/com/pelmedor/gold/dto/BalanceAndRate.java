/*
 * Gold balance as a long and the withdrawal rate as a double. Wrapped by BalanceAndRateDataDTO.
 */
package com.pelmedor.gold.dto;

/**
 * 余额和提现税率
 */
public class BalanceAndRate {
	private long Balance;
	private double Rate;

	public long getBalance() {
		return Balance;
	}

	public void setBalance(long balance) {
		Balance = balance;
	}

	public double getRate() {
		return Rate;
	}

	public void setRate(double rate) {
		Rate = rate;
	}
}
