/*
 * Serializable holder for a phone contact's name and number, with pinYin and sortLetters for
 * sorting and index letters, and a check flag for selection in lists. Fields are plain getters and
 * setters; nothing is derived here, so callers must fill pinYin and sortLetters themselves.
 */
package com.jh.ccp.bean;

import java.io.Serializable;

/**
 * 手机通讯录中的联系人(也作名片消息的内容)
 */
public class ContactInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String number;
	private String pinYin;
	private String sortLetters;
	/**
	 * Selection state only; starts false.
	 */
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
