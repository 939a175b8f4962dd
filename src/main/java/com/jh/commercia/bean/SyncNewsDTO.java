/*
 * Holder for a list of ReturnNewsDTO items, with a getter and a setter.
 */
package com.jh.commercia.bean;

import java.util.List;

/**
 * 同步栏目新闻的返回：有变动的新闻。
 */
public class SyncNewsDTO {

	private List<ReturnNewsDTO> Data;

	public List<ReturnNewsDTO> getData() {
		return Data;
	}

	public void setData(List<ReturnNewsDTO> data) {
		Data = data;
	}

}
