/*
 * Callback through which refreshed gold totals and today's income reach the main gold screen.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldNumberResDTO;

/**
 * 金币总数和今日收入刷新后的回调
 */
public interface INotifyGoldMainCallBack {
	public void notifyGoldNumber(GoldNumberResDTO goldNumberResDTO);
}
