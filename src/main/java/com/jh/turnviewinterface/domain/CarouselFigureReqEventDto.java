/*
 * Plain holder for the parameters of a carousel request: business position id, position type, part
 * number and whether to refresh, the same values that initTurnView takes.
 */
package com.jh.turnviewinterface.domain;

public class CarouselFigureReqEventDto {
	private String PosBizId;
	private int PosType;
	private boolean isRefresh;
	private int partNum;

	public int getPartNum() {
		return partNum;
	}

	public void setPartNum(int partNum) {
		this.partNum = partNum;
	}

	public boolean isRefresh() {
		return isRefresh;
	}

	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	public int getPosType() {
		return PosType;
	}

	public void setPosType(int posType) {
		PosType = posType;
	}

	public String getPosBizId() {
		return PosBizId;
	}

	public void setPosBizId(String posBizId) {
		PosBizId = posBizId;
	}

}
