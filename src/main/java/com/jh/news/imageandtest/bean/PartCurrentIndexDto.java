package com.jh.news.imageandtest.bean;

import com.jh.news.v4.PartDTO;

/**
 * 当前所在栏目：栏目序号、栏目、列表滚动位置。
 */
public class PartCurrentIndexDto {

	private PartDTO partDTO;
	private int CurrenIndex;
	private int CurrenPostion;

	public PartDTO getPartDTO() {
		return partDTO;
	}

	public void setPartDTO(PartDTO partDTO) {
		this.partDTO = partDTO;
	}

	public int getCurrenIndex() {
		return CurrenIndex;
	}

	public void setCurrenIndex(int currenIndex) {
		this.CurrenIndex = currenIndex;
	}

	public int getCurrenPostion() {
		return CurrenPostion;
	}

	public void setCurrenPostion(int currenPostion) {
		this.CurrenPostion = currenPostion;
	}

}
