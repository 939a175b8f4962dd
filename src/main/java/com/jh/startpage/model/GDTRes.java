/*
 * Pairs an int Key with a String Value; an unset Key reads 0, the first value listed above.
 */
package com.jh.startpage.model;

/**
 * 广告位配置项：Key 0 开屏，2 横幅；Value 为广告位id
 */
public class GDTRes {

	private int Key;
	private String Value;

	public int getKey() {
		return Key;
	}

	public void setKey(int key) {
		Key = key;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
}
