/*
 * Serializable withdrawal request built for the server. It holds the account id, the gold amount,
 * the drawer's name and phone, an invoice type code, the password, and the app and user ids.
 */
package com.pelmedor.gold.cash;

import java.io.Serializable;

/**
 * 提现申请：gold 为金币数(1000金币=1元)，type 为发票类型
 */
public class ApplyWithdrawDTO implements Serializable {
	private String acntId;
	/**
	 * Stored as long; at the stated rate, 12500 gold corresponds to 12.5 yuan.
	 */
	private long gold;
	private String drawer;
	private String phone;
	private int type;
	private String password;
	private String appId;
	private String userId;

	public String getAcntId() {
		return acntId;
	}

	public void setAcntId(String acntId) {
		this.acntId = acntId;
	}

	public long getGold() {
		return gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public String getDrawer() {
		return drawer;
	}

	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
