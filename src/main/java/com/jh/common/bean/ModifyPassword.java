/*
 * Request body for the password-change service: account, user id, and old and new password as
 * plain strings. Its keys are OldPwd and NewPwd, not UpdatePassword's OldPassword and NewPassword.
 */
package com.jh.common.bean;

/**
 * 修改密码服务的请求体。
 */
public class ModifyPassword {
	private String Account;
	private String UserId;
	private String OldPwd;
	private String NewPwd;

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		this.Account = account;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getOldPwd() {
		return OldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.OldPwd = oldPwd;
	}

	public String getNewPwd() {
		return NewPwd;
	}

	public void setNewPwd(String newPwd) {
		this.NewPwd = newPwd;
	}
}
