/*
 * Holds a favourites response: a news list, a success flag with error text, and total and today
 * counts. The list is the only field given a starting value; the others keep Java defaults until
 * set.
 */
package com.jh.commercia.bean;

import java.util.ArrayList;
import java.util.List;

public class RetrunFavoritesDTO {

	/**
	 * Starts as an empty list, so getNewsInfoDTOs returns non-null until setNewsInfoDTOs replaces
	 * it, possibly with null.
	 */
	private List<ReturnNewsDTO>	NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	private boolean				Result;
	private String				Error;
	
	private int TotalCount;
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

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public void setNewsInfoDTOs(List<ReturnNewsDTO> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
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
