/*
 * Serializable description of a gold payment, built either through the empty constructor plus
 * setters or all at once through the eight-argument constructor.
 */
package com.jh.paymentcomponentinterface.model;

import java.io.Serializable;

/**
 * 金币支付的收款信息：付款后返回的界面、收款人、金币数、双方留言、外部订单号和支付结果通知地址
 */
public class PayeeData implements Serializable {
	private String payEndsActivity;
	private String payeeName;
	private String payeeId;
	/**
	 * Amount in gold coins; like payeeInfo and outTradeId it has no setter, so only the full
	 * constructor writes it.
	 */
	private long payNumber;
	private String payeeInfo;
	private String payorInfoDefault;
	private String outTradeId;
	private String notifyUrl;

	/**
	 * Leaves every field at null or 0, and payNumber, payeeInfo and outTradeId cannot be set
	 * afterwards.
	 */
	public PayeeData() {
	}

	public PayeeData(String payEndsActivity, String payeeName, String payeeId,
			int payNumber, String payeeInfo, String payorInfoDefault,
			String outTradeId, String notifyUrl) {
		this.payEndsActivity = payEndsActivity;
		this.payeeName = payeeName;
		this.payeeId = payeeId;
		// The int argument widens to the long field, so amounts built here stay within the int
		// range.
		this.payNumber = payNumber;
		this.payeeInfo = payeeInfo;
		this.payorInfoDefault = payorInfoDefault;
		this.outTradeId = outTradeId;
		this.notifyUrl = notifyUrl;
	}

	public String getPayEndsActivity() {
		return payEndsActivity;
	}

	public void setPayEndsActivity(String payEndsActivity) {
		this.payEndsActivity = payEndsActivity;
	}

	public String getPayeeName() {
		return payeeName;
	}

	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}

	public String getPayeeId() {
		return payeeId;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	public long getPayNumber() {
		return payNumber;
	}

	public String getPayeeInfo() {
		return payeeInfo;
	}

	public String getPayorInfoDefault() {
		return payorInfoDefault;
	}

	public void setPayorInfoDefault(String payorInfoDefault) {
		this.payorInfoDefault = payorInfoDefault;
	}

	public String getOutTradeId() {
		return outTradeId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
}
