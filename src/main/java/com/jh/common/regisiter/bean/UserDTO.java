/*
 * Write-only registration record holding the ID, name, password and account type; PreUserRegDTO
 * extends it.
 */
package com.jh.common.regisiter.bean;

/**
 * 注册的用户信息
 */
public class UserDTO {
	private String Id;
	private String Name;
	private String Password;
	/** 账号类型：0 手机 */
	private int AccountType;

	public void setId(String id) {
		Id = id;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setAccountType(int accountType) {
		AccountType = accountType;
	}
}
