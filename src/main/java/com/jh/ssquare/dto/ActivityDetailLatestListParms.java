/*
 * Adds one Date, IUSInfoTime, to the paging fields inherited from GetReCommendsParms; it stays
 * null unless set.
 */
package com.jh.ssquare.dto;

import java.util.Date;

/**
 * 活动/话题最新内容的分页参数
 */
public class ActivityDetailLatestListParms extends GetReCommendsParms {
	private Date IUSInfoTime;

	public Date getIUSInfoTime() {
		return IUSInfoTime;
	}

	public void setIUSInfoTime(Date iUSInfoTime) {
		IUSInfoTime = iUSInfoTime;
	}
}
