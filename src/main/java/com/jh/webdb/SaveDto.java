/*
 * Mutable bean with no logic; fields start null and cacheType starts at 0, so an unset cacheType
 * reads as the kind removed when the page closes.
 */
package com.jh.webdb;

/**
 * 网页要存取的一个值：域、键、值和缓存类型（0页面关闭时删，2应用启动时删）
 */
public class SaveDto {
	private String domain;
	private String key;
	private String value;
	private int cacheType;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getCacheType() {
		return cacheType;
	}

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}
}
