/*
 * Holds the result of a news list query: the items, their count, and a success flag with error
 * text. A fresh object reads as a failure with the localized network-error message until the
 * setters record the outcome. Reading that message from resources needs AppSystem's context at
 * construction time.
 */
package com.jh.commercia.bean;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class ReturnNewsListDTO {// 查询结果返回对象

	private int				NewsCount;
	private List<ReturnNewsDTO>	NewsInfoDTOs			= new ArrayList<ReturnNewsDTO>();
	private boolean			Result						= false;
	/**
	 * Setting Result to true does not clear this default message.
	 */
	private String			Error = AppSystem.getInstance().getContext().getString(R.string.network_error);

	public ReturnNewsListDTO() {
		NewsInfoDTOs = new ArrayList<ReturnNewsDTO>();
	}

	/**
	 * Returns the same list object as getNewsInfoDTOs.
	 */
	public List<ReturnNewsDTO> getPartList() {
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
		NewsInfoDTOs = newsInfoDTOs;
	}

	

	

}
