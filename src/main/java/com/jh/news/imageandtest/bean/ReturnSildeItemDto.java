package com.jh.news.imageandtest.bean;

import com.jh.templateinterface.model.SideiItemDto;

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
