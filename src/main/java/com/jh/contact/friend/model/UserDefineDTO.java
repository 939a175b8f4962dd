/*
 * Plain data holder for one user-defined field: a code, a name, an extra value and an integer
 * HasAccess flag. Its getters and setters copy values without any checks.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;

@SuppressLint("ParserError")
public class UserDefineDTO {

	private String Code;
	private String ExValue;
	private String Name;
	private int HasAccess;

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getExValue() {
		return ExValue;
	}

	public void setExValue(String exValue) {
		ExValue = exValue;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getHasAccess() {
		return HasAccess;
	}

	public void setHasAccess(int hasAccess) {
		HasAccess = hasAccess;
	}
}
