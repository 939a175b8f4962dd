/*
 * Payee data for a lottery payment that adds an app id and a lottery id to PayeeData; the
 * constructor passes all eight arguments unchanged to PayeeData, and the two extra fields stay
 * null until their setters are called.
 */
package com.pelmedor.gold.lottery.adlottery;

import com.jh.paymentcomponentinterface.model.PayeeData;

public class LotteryPayData extends PayeeData{
	private String AppId;
	private String lotteryId;
	public LotteryPayData(String payEndsActivity, String payeeName,
			String payeeId, int payNumber, String payeeInfo, String payorInfoDefault,
			String outTradeId, String notifyUrl) {
		super(payEndsActivity, payeeName, payeeId, payNumber, payeeInfo, payorInfoDefault,
				outTradeId, notifyUrl);
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getLotteryId() {
		return lotteryId;
	}
	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}
	
	

}
