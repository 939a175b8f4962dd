/*
 * The argument of IGoldRequestServer.ChangePassword. It carries the user id and the old and new
 * password strings exactly as set.
 */
package com.pelmedor.gold.dto;

/**
 * 修改交易密码的请求(密码为MD5)
 */
public class ChangePasswordRspDto {
	private String userId;
	private String oldPwd;
	private String newPwd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}
}
