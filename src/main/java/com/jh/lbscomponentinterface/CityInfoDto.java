/*
 * Serializable, cloneable holder for one city, with its name, code, business code, pinyin and
 * first letter, each set and read through plain accessors. Every field is a String, so the shallow
 * field copy that clone gets from Object.clone gives a copy that is independent of the original.
 * The fixed serialVersionUID keeps serialized copies readable as long as the fields stay the same.
 */
package com.jh.lbscomponentinterface;

import java.io.Serializable;

/**
 * 城市信息
 *
 */
public class CityInfoDto implements Serializable,Cloneable{
	
	private static final long serialVersionUID = -6972308690851425361L;
	private String Name;//城市名称
	private String Code;//城市编码
	private String BusinessCode;//业务城市编码
	private String pinYin;//城市拼音
	private String shortLetter;//首字母

	public String getBusinessCode() {
		return BusinessCode;
	}

	public void setBusinessCode(String businessCode) {
		BusinessCode = businessCode;
	}

	public String getPinYin() {
		return pinYin;
	}

	public void setPinYin(String pinYin) {
		this.pinYin = pinYin;
	}

	public String getShortLetter() {
		return shortLetter;
	}

	public void setShortLetter(String shortLetter) {
		this.shortLetter = shortLetter;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	/**
	 * Narrows Object.clone to CityInfoDto so callers don't need a cast.
	 */
	@Override
	public CityInfoDto clone() throws CloneNotSupportedException {
		return (CityInfoDto) super.clone();
	}

}
