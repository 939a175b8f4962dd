package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏列表 */
public class RetrunFavoritesDTO {

	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	private boolean Result;

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

}
