/*
 * Parameter holder for a recommendations request: the logged-in user id, LastId, PageCount and
 * IUSInfoPager, stored exactly as set with no checks.
 */
package com.jh.ssquare.dto;

@SuppressWarnings("serial")
public class GetReCommendsParms{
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
	/**
	 * PageCount and IUSInfoPager are primitives, so they read as 0 until set.
	 */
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
	private String LoginUserId;
	private String LastId;
	private int PageCount;
	private int IUSInfoPager;
}
