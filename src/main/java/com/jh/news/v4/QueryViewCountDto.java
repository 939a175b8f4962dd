/*
 * Count response; Data is a primitive int, so it reads 0 when never assigned.
 */
package com.jh.news.v4;

import com.jh.common.bean.ReturnInfo;

/**
 * 计数接口（阅读量、收藏数）的返回：Data 为数量。
 */
public class QueryViewCountDto extends ReturnInfo {

	private int Data;

	public int getData() {
		return Data;
	}

}
