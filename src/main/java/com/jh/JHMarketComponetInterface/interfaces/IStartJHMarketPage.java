/*
 * Contract for opening the jhMarket page from a Context, with its lookup name.
 */
package com.jh.JHMarketComponetInterface.interfaces;

import android.content.Context;

public interface IStartJHMarketPage {

	/**
	 * 接口名
	 */
	String IStartJHMarketPage = "IStartJHMarketPage";
	
	void executeStartJHMarket(Context context);
}
