/*
 * A serializable holder for one payment request: trade id, payee, gold amount, the payor's and
 * payee's comments, password, app id and notify URL. It has no logic; callers fill it through the
 * constructor or the setters and read it back through the getters.
 */
package com.jh.paymentcomponent.model;

import java.io.Serializable;

public class PaymentData implements Serializable {
	private String notifyUrl;
	private String outTradeId;
	private String payeeId;
	/**
	 * Stored as a long, but the full constructor takes an int, so values passed that way are
	 * limited to the int range, while setGold accepts any long.
	 */
	private long gold;
	private String payorComment;
	private String payeeComment;
	private String password;
	private String appId;

	public PaymentData() {
	}

	/**
	 * notifyUrl is not a constructor argument and stays null until setNotifyUrl is called.
	 */
	public PaymentData(String outTradeId, String payeeId, int gold,
			String payorComment, String payeeComment, String password,
			String appId) {

		this.outTradeId = outTradeId;
		this.payeeId = payeeId;
		this.gold = gold;
		this.payorComment = payorComment;
		this.payeeComment = payeeComment;
		this.password = password;
		this.appId = appId;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOutTradeId() {
		return outTradeId;
	}

	public void setOutTradeId(String outTradeId) {
		this.outTradeId = outTradeId;
	}

	public String getPayeeId() {
		return payeeId;
	}

	public void setPayeeId(String payeeId) {
		this.payeeId = payeeId;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public String getPayorComment() {
		return payorComment;
	}

	public void setPayorComment(String payorComment) {
		this.payorComment = payorComment;
	}

	public String getPayeeComment() {
		return payeeComment;
	}

	public void setPayeeComment(String payeeComment) {
		this.payeeComment = payeeComment;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

}
