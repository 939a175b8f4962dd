/*
 * Starts the market page through the IStartJHMarketPage implementation that ImplerControl returns
 * for the market component name. If the lookup gives null, it writes an error to standard error
 * instead.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.JHMarketComponetInterface.Utils.JHMarketConstants;
import com.jh.JHMarketComponetInterface.interfaces.IStartJHMarketPage;
import com.jh.component.getImpl.ImplerControl;

public class JHMarketReflection {
	
	public static void executeStartJHMarket(Context context){
		IStartJHMarketPage iStartJHMarketPage = (IStartJHMarketPage) ImplerControl.getInstance().getImpl(JHMarketConstants.COMPONENTNAME, "IStartJHMarketPage", null);
		if(iStartJHMarketPage != null){
			iStartJHMarketPage.executeStartJHMarket(context);
		}else{
			System.err.println("--JHMarketReflection.java executeStartJHMarket error");
		}
	}

}
