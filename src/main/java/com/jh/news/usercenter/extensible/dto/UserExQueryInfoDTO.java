/*
 * Holds one extension entry: a code, a name and a value. GetUserExpandInfoDao fills all three from
 * the matching columns of each expandinfo row and writes them back to the same columns.
 */
package com.jh.news.usercenter.extensible.dto;

public class UserExQueryInfoDTO {

	
	private String Code;
	
	private String ExValue;
	
	private String Name;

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

	public UserExQueryInfoDTO(String code, String exValue, String name) {
		super();
		Code = code;
		ExValue = exValue;
		Name = name;
	}

	public UserExQueryInfoDTO() {
		super();
	}

   
}
