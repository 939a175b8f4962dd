/*
 * Password-change input: account, user id, and old and new password. Its OldPassword and
 * NewPassword names differ from ModifyPassword's OldPwd and NewPwd, so values are copied field by
 * field when converting.
 */
package com.jh.common.bean;

/**
 * 修改密码的输入，由 ILoginService.updatePassword 转成 ModifyPassword 发送。
 */
public class UpdatePassword {
	private String Account;
	private String UserId;
	private String OldPassword;
	private String NewPassword;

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

	public String getOldPassword() {
		return OldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.OldPassword = oldPassword;
	}

	public String getNewPassword() {
		return NewPassword;
	}

	public void setNewPassword(String newPassword) {
		this.NewPassword = newPassword;
	}
}
