/*
 * Holder for a part list that starts empty, so getPartList never returns null unless it is
 * replaced.
 */
package com.jh.commercia.bean;

import java.util.ArrayList;
import java.util.List;

/** 版面下的栏目列表 */
public class ReturnPartListDTO {

	private List<ReturnPartDTO> PartList = new ArrayList<ReturnPartDTO>();

	public List<ReturnPartDTO> getPartList() {
		return PartList;
	}

}
