/*
 * Builds a GetADLotteryTask for the given context, attaches the caller's callback, and returns the
 * task untyped for the caller to use.
 */
package com.pelmedor.gold;

import android.app.Activity;
import android.content.Context;

import com.norradex.goldappInterface.interfaces.IGetADLotteryCallback;
import com.norradex.goldappInterface.interfaces.ISetADLotteryCallback;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;

public class SetADLotteryCallbackImpl implements ISetADLotteryCallback {

	@Override
	public Object setCallback(Context context, IGetADLotteryCallback iCallback) {

		// The context must be an Activity, or this cast throws.
		GetADLotteryTask  adLotteryTask = new GetADLotteryTask((Activity)context);
		adLotteryTask.setCallback(iCallback);
		
		return adLotteryTask;
	}
	

}
