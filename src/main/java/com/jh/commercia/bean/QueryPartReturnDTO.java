/*
 * Holds one column query's response: edit-part entries, news items with their count, a modify
 * time, and a success flag with error text. Every field starts as null, 0 or false until its
 * setter is called, and the accessors only read and write the fields without copying or checking
 * them.
 */
package com.jh.commercia.bean;

import java.util.Date;
import java.util.List;

public class QueryPartReturnDTO {
	private List<EditPartInfo> EditParts;
	private String Error;
	private Date Modifytime;
	private int NewsCount;
	private List<ReturnNewsDTO> NewsInfoDTOs;
	/**
	 * Read through isResult; false both by default and when the setter reports failure.
	 */
	private boolean Result;
	public List<EditPartInfo> getEditParts() {
		return EditParts;
	}
	public void setEditParts(List<EditPartInfo> editParts) {
		EditParts = editParts;
	}
	public String getError() {
		return Error;
	}
	public void setError(String error) {
		Error = error;
	}
	public Date getModifytime() {
		return Modifytime;
	}
	public void setModifytime(Date modifytime) {
		Modifytime = modifytime;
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
	public boolean isResult() {
		return Result;
	}
	public void setResult(boolean result) {
		Result = result;
	}
	
	
}
