/*
 * Registers an IGetADLotteryCallback for a Context and returns an untyped Object.
 */
package com.norradex.goldappInterface.interfaces;

import android.content.Context;

public interface ISetADLotteryCallback {
	public final static String ISetADLotteryCallback  = "ISetADLotteryCallback";
	 
	public Object setCallback(Context context,IGetADLotteryCallback callback); 
}
