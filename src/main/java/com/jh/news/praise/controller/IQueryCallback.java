/*
 * Receives a praise lookup result together with the list position it belongs to.
 */
package com.jh.news.praise.controller;

/**
 * 点赞状态查询结果
 */
public interface IQueryCallback {
	void success(int position, boolean hasPraise);
}
