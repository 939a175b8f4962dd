package com.jh.advertisement.bean;

import java.util.List;

/**
 * ActivateAD 的返回：获得的金币数和每条提交是否成功
 */
public class AdsSubmitResponseDTO {
	private int GoldNum;
	private List<Boolean> IsSucess;

	public int getGoldNum() {
		return GoldNum;
	}

	public void setGoldNum(int goldNum) {
		GoldNum = goldNum;
	}

	public List<Boolean> getIsSucess() {
		return IsSucess;
	}

	public void setIsSucess(List<Boolean> isSucess) {
		IsSucess = isSucess;
	}
}
