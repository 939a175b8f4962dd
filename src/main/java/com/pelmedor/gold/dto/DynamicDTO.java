/*
 * One key/value entry of an ExtBag list. Value is an untyped Object that the reader must cast.
 */
package com.pelmedor.gold.dto;

/**
 * 金币动态键值
 */
public class DynamicDTO {
	private String Key;
	private Object Value;

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}

	public Object getValue() {
		return Value;
	}

	public void setValue(Object value) {
		Value = value;
	}
}
