/*
 * Plain holder for one third-party account record, with public fields and matching accessors.
 * ThirdManagerView fills only the key and the user id before handing it to the unbind task.
 */
package com.jh.common.login.third;

public class ThirdAccountDTO {
	public int AccountSrc;
	public String Icon;
	public String bindKey;
	public String Name;
	public int ProcessType;
	public String userID;

	public int getAccountSrc() {
		return AccountSrc;
	}

	public void setAccountSrc(int accountSrc) {
		this.AccountSrc = accountSrc;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		this.Icon = icon;
	}

	/**
	 * The key accessors read and write the field bindKey, not a field named key.
	 */
	public String getKey() {
		return bindKey;
	}

	public void setKey(String key) {
		this.bindKey = key;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public int getProcessType() {
		return ProcessType;
	}

	public void setProcessType(int processType) {
		this.ProcessType = processType;
	}

	public String getUserId() {
		return userID;
	}

	public void setUserId(String userId) {
		this.userID = userId;
	}

}
