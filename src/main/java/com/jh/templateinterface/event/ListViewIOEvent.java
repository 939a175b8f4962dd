/*
 * Event carrying list-paging parameters: appId, rankNo, pageSize, pageOpt, actNav and rowId. Each
 * value is stored exactly as given, with no range or null checks, and the int fields read as 0
 * until set.
 */
package com.jh.templateinterface.event;

public class ListViewIOEvent extends Event {
	
	private String appId;
	/**
	    排行类型rankNo
    */
	private int rankNo;
	/**
	    请求分页的条目数pageSize
	 */
	private int pageSize;
	/**
	      分页操作标记pageOpt
 */
	private int pageOpt;
	private int actNav;
	private String rowId;
	public ListViewIOEvent(String msg, int tag) {
		super(msg, tag);

	}

	/**
	 * The hook is empty, so building this event does nothing beyond storing msg and tag.
	 */
	@Override
	void todoSomething() {

	}

	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public int getRankNo() {
		return rankNo;
	}

	public void setRankNo(int rankNo) {
		this.rankNo = rankNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageOpt() {
		return pageOpt;
	}

	public void setPageOpt(int pageOpt) {
		this.pageOpt = pageOpt;
	}

	public int getActNav() {
		return actNav;
	}

	public void setActNav(int actNav) {
		this.actNav = actNav;
	}

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	
	
}
