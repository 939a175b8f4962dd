/*
 * Request body for changing a user's account: user id, old and new account, and verification code.
 * The capitalized field names become the JSON keys when the object is mapped by field name, so
 * renaming a field changes what is sent.
 */
package com.jh.common.bean;

/**
 * 更换手机号（帐号）请求，发送时包在 {"changeAccountDTO":...} 中。
 */
public class ChangeAccountDTO {
	private String UserID;
	private String OldAccount;
	private String NewAccount;
	// 验证码
	private String AuthCode;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String getOldAccount() {
		return OldAccount;
	}

	public void setOldAccount(String oldAccount) {
		this.OldAccount = oldAccount;
	}

	public String getNewAccount() {
		return NewAccount;
	}

	public void setNewAccount(String newAccount) {
		this.NewAccount = newAccount;
	}

	public String getAuthCode() {
		return AuthCode;
	}

	public void setAuthCode(String authCode) {
		this.AuthCode = authCode;
	}
}
