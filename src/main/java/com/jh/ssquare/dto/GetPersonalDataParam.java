package com.jh.ssquare.dto;

/**
 * 个人动态的分页参数
 */
public class GetPersonalDataParam {
	private String LoginUserId;
	private String LastId;
	private int PageCount;
	private int IUSInfoPager;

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
}
