/*
 * PartList starts as an empty list and has no setter.
 */
package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.List;

/** 首页栏目列表实体对象（AppFirstPage 返回） */
public class ReturnPartListDTO {

	private List<ReturnPartDTO> PartList = new ArrayList<ReturnPartDTO>();

	public List<ReturnPartDTO> getPartList() {
		return PartList;
	}

}
