/*
 * Callback receiving a GoldLotteryDTO, registered through ISetADLotteryCallback.setCallback.
 */
package com.norradex.goldappInterface.interfaces;

import com.norradex.goldappInterface.bean.GoldLotteryDTO;

public  interface IGetADLotteryCallback{
    
	public void notifyNewGameMessage(GoldLotteryDTO lotteryDTO); 
    
}
