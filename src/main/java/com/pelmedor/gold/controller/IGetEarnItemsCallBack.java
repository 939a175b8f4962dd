/*
 * Callback for loading earn-gold items: one method receives the loaded data, the other reports
 * failure.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldTuple;

/**
 * 获取赚金币项的回调
 */
public interface IGetEarnItemsCallBack {
	public void initItemsData(GoldTuple goldTuple);

	public void getItemsFail();
}
