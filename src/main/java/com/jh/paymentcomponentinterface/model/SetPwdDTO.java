/*
 * Request body for setting a payment password, carrying the user id with the old and new password
 * values as plain strings.
 */
package com.jh.paymentcomponentinterface.model;

/**
 * 设置支付密码的请求：用户、旧密码和新密码（MD5）
 */
public class SetPwdDTO {
	/**
	 * All three fields start null and are only filled through the setters.
	 */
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
