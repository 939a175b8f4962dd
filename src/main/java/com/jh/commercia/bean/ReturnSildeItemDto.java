/*
 * Holder for a list of side items, exposed by a single getter.
 */
package com.jh.commercia.bean;

import java.util.List;

/**
 * 一级栏目接口的返回：栏目列表。
 */
public class ReturnSildeItemDto {

	private List<SideiItemDto> Data;

	public List<SideiItemDto> getData() {
		return Data;
	}

}
