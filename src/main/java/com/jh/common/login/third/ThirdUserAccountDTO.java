/*
 * One bound third-party account, holding its type code, third-party key and account name, readable
 * through getters only.
 */
package com.jh.common.login.third;

/**
 * 用户已绑定的第三方账号
 */
public class ThirdUserAccountDTO {
	/** 第三方账号类型，对应 ThirdAppInfoDTO 的 AccountSrc */
	private int AccountType;
	private String ThirdKey;
	private String Account;

	public int getAccountType() {
		return AccountType;
	}

	public String getThirdKey() {
		return ThirdKey;
	}

	public String getAccount() {
		return Account;
	}
}
