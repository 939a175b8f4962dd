/*
 * Serializable without a serialVersionUID, so the JVM derives one from the class shape, and adding
 * or changing fields changes it.
 */
package com.jh.news.news.model;

import java.io.Serializable;

/** 版面（报纸）信息 */
public class ReturnPaperDTO implements Serializable {

	private String paperId;
	private int order;
	private boolean isDefault;

	public String getPaperId() {
		return paperId;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public void setOrder(int order) {
		this.order = order;
	}

}
