/*
 * Opens the square home page through the IGotoHome implementation registered as "SquareComponent",
 * and logs to standard output if none is found. startPersonalShare forwards the same arguments to
 * gotoHome.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.component.getImpl.ImplerControl;
import com.jh.ssquareinterfacecomponent.callback.IGotoHome;

public class SquareReflction {
	
	/**
	 * 根据个人中心
	 * @param context
	 * @param userid
	 * @param username
	 * @param headerIco
	 * @param signature
	 * @param appId
	 */
	public static void gotoHome(Context context,String userid,String username,String headerIco,String signature,String appId){
		IGotoHome iGotoHome = (IGotoHome) ImplerControl.getInstance().getImpl("SquareComponent", "IGotoHome", null);
		// No toast is shown on failure, unlike MyPersonalPagerReflction, so a missing component is
		// not visible to the user.
		if(iGotoHome!=null){
			iGotoHome.startHome(context, userid, username, headerIco, signature, appId);
		}else{
			System.out.println("--SquareReflction.java gotoHome error");
		}
	}
	
	/** 跳转到个人Share */
	public static void startPersonalShare(Context mContext,String userid,String username,String headerIco,String signature,String appId){
		gotoHome(mContext, userid, username, headerIco, signature, appId);
	}
}
