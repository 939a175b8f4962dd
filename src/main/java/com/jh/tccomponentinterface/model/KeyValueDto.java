/*
 * Key is an Integer, not an int, so an unset key is null and unboxing it to int would throw.
 */
package com.jh.tccomponentinterface.model;

/**
 * key 平台或广告位
 * value 对应的值
 */
public class KeyValueDto {
	private Integer Key;
	private String Value;

	public Integer getKey() {
		return Key;
	}

	public void setKey(Integer key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
