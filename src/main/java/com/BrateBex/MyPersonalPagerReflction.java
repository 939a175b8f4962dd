/*
 * Opens the personal page through an IGotoMyPersonalPager implementation looked up by component
 * and interface name. It forwards the caller's user fields plus the organisation-user flag, and
 * asks the user to upgrade when no implementation is found.
 */
package com.BrateBex;

import android.content.Context;

import com.jh.app.util.BaseToastV;
import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.component.getImpl.ImplerControl;
import com.jh.mypersonalpagerinterface.entry.MyPagerConstants;
import com.jh.mypersonalpagerinterface.interfaces.IGotoMyPersonalPager;

public class MyPersonalPagerReflction {
	
	/**
	 * 根据个人中心
	 * @param context
	 * @param userid
	 * @param username
	 * @param headerIco
	 * @param signature
	 * @param appId
	 */
	public static void gotoMyPager(Context context,String userid,String username,String headerIco,String signature,String appId){
		IGotoMyPersonalPager iGotoMyPersonalPager = (IGotoMyPersonalPager) ImplerControl.getInstance().getImpl(MyPagerConstants.COMPONENTNAME, "IGotoMyPersonalPager", null);
		// Read from a static field at call time rather than taken from the caller, so the page
		// gets whatever value the chat platform holds right now.
		boolean isOrg = ChatPlatformConstants.isOrgUser;
		if(iGotoMyPersonalPager != null){
			iGotoMyPersonalPager.startMyPager(context,userid,username,headerIco,signature,appId, isOrg);
		}else{
			System.out.println("--MyPersonalPagerReflction.java gotoMyPager error");
			BaseToastV.getInstance(context).showToastShort("不支持此功能，请升级！");
		}
	}
}
