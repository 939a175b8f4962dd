/*
 * Pairs a PartDTO with two integers, an index and a position, through plain accessors; the class
 * sets no relation between the numbers and the part.
 */
package com.jh.commercia.bean;

public class PartCurrentIndexDto {

	private PartDTO partDTO;

	public PartDTO getPartDTO() {
		return partDTO;
	}

	public void setPartDTO(PartDTO partDTO) {
		this.partDTO = partDTO;
	}
	private int CurrenIndex;
	private int CurrenPostion;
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
