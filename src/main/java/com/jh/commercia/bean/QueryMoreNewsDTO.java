/*
 * Paging query for more news in one part. It carries a part id, a reference time, a count to fetch
 * and a newold value, all set by the only constructor and exposed through accessors.
 */
package com.jh.commercia.bean;

import java.util.Date;

/**
 * <pre>
 *  获取更多新闻
 * </pre>
 */
public class QueryMoreNewsDTO {
	private String partId;
	private Date datetime;
	private int count;
	private int newold;
	
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The listCount argument becomes count; since this is the only constructor, every instance is
	 * built with all four values supplied.
	 */
	public QueryMoreNewsDTO(String partId, Date datetime,int listCount, int newold) {
		super();
		this.partId = partId;
		this.datetime = datetime;
		this.count=listCount;
		this.newold = newold;
	}
	/**
	 * <pre>
	 * 获取：partId
	 * </pre>
	 * @return
	 */
	public String getPartId() {
		return partId;
	}
	
	/**
	 * 设置partId
	 */
	public void setPartId(String partId) {
		this.partId = partId;
	}

	/**
	 * <pre>
	 * 获取：datetime
	 * </pre>
	 * @return
	 */
	public Date getDatetime() {
		return datetime;
	}
	/**
	 * 设置datetime
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	
	/**
	 * <pre>
	 * 获取：newold
	 * </pre>
	 * @return
	 */
	public int getNewold() {
		return newold;
	}
	
	/**
	 * 设置newold
	 */
	public void setNewold(int newold) {
		this.newold = newold;
	}
	

	
}
