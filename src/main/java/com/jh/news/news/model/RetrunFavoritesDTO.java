/*
 * Favorites response. NewsInfoDTOs starts as an empty list and has no setter, so a newly built
 * object never returns null for it. The counts default to 0 and Result defaults to false.
 */
package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.List;

/** 我的收藏列表 */
public class RetrunFavoritesDTO {

	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	private boolean Result;
	/** 收藏总数 */
	private int TotalCount;
	/** 今日收藏数 */
	private int TodayCount;

	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public int getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public int getTodayCount() {
		return TodayCount;
	}

	public void setTodayCount(int todayCount) {
		TodayCount = todayCount;
	}

}
