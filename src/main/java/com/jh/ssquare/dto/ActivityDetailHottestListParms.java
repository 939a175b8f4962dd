/*
 * Holds LoginUserId, LastId and PageCount as plain fields and is nested as parms in
 * ActivityDetailHottestReqDTO. PageCount is 0 and the strings are null until set.
 */
package com.jh.ssquare.dto;

/**
 * 活动最热内容的分页参数
 */
public class ActivityDetailHottestListParms {
	private String LoginUserId;
	private String LastId;
	private int PageCount;

	public String getLoginUserId() {
		return LoginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		LoginUserId = loginUserId;
	}

	public String getLastId() {
		return LastId;
	}

	public void setLastId(String lastId) {
		LastId = lastId;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}
}
