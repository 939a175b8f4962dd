/*
 * Serializable holder for product details: title, intro, picture URL and product URL, all plain
 * strings with no checks.
 */
package com.jh.contact.domain;

import java.io.Serializable;

/**
 * 咨询客服时带上的商品信息
 */
public class ProductInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so one is computed from the class shape and adding a field
	 * changes it.
	 */
	private String proTitle;
	private String proIntro;
	private String picUrl;
	private String proUrl;

	public String getProTitle() {
		return proTitle;
	}

	public void setProTitle(String proTitle) {
		this.proTitle = proTitle;
	}

	public String getProIntro() {
		return proIntro;
	}

	public void setProIntro(String proIntro) {
		this.proIntro = proIntro;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProUrl() {
		return proUrl;
	}

	public void setProUrl(String proUrl) {
		this.proUrl = proUrl;
	}
}
