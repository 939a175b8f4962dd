/*
 * Opens a personal page through the implementation registered under
 * MyPagerConstants.COMPONENTNAME. It forwards the caller's identifiers together with the isOrgUser
 * flag from ChatPlatformConstants, and only prints an error line when no implementation is found.
 */
package com.jh.commercia.reflection;

import android.content.Context;

import com.jh.chatPlatformInterface.constants.ChatPlatformConstants;
import com.jh.component.getImpl.ImplerControl;
import com.jh.mypersonalpagerinterface.entry.MyPagerConstants;
import com.jh.mypersonalpagerinterface.interfaces.IGotoMyPersonalPager;

public class MyPersonalPagerReflction {
	public static void gotoMyPager(Context context,String proposer, String pubUserId,String referenceType,
			String referenceId, String appId) {
		IGotoMyPersonalPager controller = (IGotoMyPersonalPager) ImplerControl.getInstance().getImpl(MyPagerConstants.COMPONENTNAME, "IGotoMyPersonalPager", null); //接口名
		// Read on every call before the null check, so the flag's current static value is sent
		// rather than a value cached here.
		boolean isOrgUser = ChatPlatformConstants.isOrgUser;
		if (controller != null) {
			controller.startMyPager(context, proposer, pubUserId, referenceType, referenceId, appId, isOrgUser);
		} else {
			System.out.println("--MyPersonalPagerReflction.java gotoMyPager error");
		}
	}
}
