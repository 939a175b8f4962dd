package com.jh.ssquare.dto;

import java.util.Date;

/**
 * 活动/话题最新内容的分页参数
 */
public class ActivityDetailLatestListParms {
	private String LoginUserId;
	private String LastId;
	private int PageCount;
	private int IUSInfoPager;
	private Date IUSInfoTime;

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

	public int getIUSInfoPager() {
		return IUSInfoPager;
	}

	public void setIUSInfoPager(int iUSInfoPager) {
		IUSInfoPager = iUSInfoPager;
	}

	public Date getIUSInfoTime() {
		return IUSInfoTime;
	}

	public void setIUSInfoTime(Date iUSInfoTime) {
		IUSInfoTime = iUSInfoTime;
	}
}
