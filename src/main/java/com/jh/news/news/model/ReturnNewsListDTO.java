/*
 * Holds one page of column news from the news query service: the item list, a count, a success
 * flag and an error text. Result starts false and Error starts as the localized network-error
 * string, so an instance that no response has filled reads as a failed request.
 */
package com.jh.news.news.model;

import com.jh.news.com.utils.NewsApplication;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 栏目新闻列表dto  */
public class ReturnNewsListDTO implements Serializable {
	private int NewsCount;
	private List<ReturnNewsDTO> NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	private boolean Result = false;
	private String Error = NewsApplication.getInstance().getString(R.string.network_error);
	
	/** 
	 * Create a new instance of the ReturnNewsListDTO.
	 */
	public ReturnNewsListDTO() {
		super();
		// The field initializer already created an empty list, so each new instance starts with an
		// empty list either way.
		NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	}
	/**
	 * Returns the same list object as getNewsInfoDTOs; the refresh task in ReturnPartDTO reads the
	 * items through this name when it writes them to the database.
	 */
	public List<ReturnNewsDTO> getPartList() {
		return this.NewsInfoDTOs;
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
		this.Error = error;
	}
	public int getNewsCount() {
		return NewsCount;
	}
	public void setNewsCount(int newsCount) {
		NewsCount = newsCount;
	}
	public List<ReturnNewsDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}
	public void setNewsInfoDTOs(List<ReturnNewsDTO> newsInfoDTOs) {
		this.NewsInfoDTOs = newsInfoDTOs;
	}
	

}
