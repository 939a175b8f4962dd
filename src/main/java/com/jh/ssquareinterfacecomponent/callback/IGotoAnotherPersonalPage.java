/*
 * Contract for opening another user's personal page from a context, passing id, name, icon,
 * signature and icon id.
 */
package com.jh.ssquareinterfacecomponent.callback;

import android.content.Context;

/**
 * 跳转到个人主页
 */

public interface IGotoAnotherPersonalPage {
	/**
	 * String equal to this interface's simple name.
	 */
	public static final String interfaceName = "IGotoAnotherPersonalPage";

	/**
	 * 跳转到个人主页
	 */
	public void gotoAnotherPersonalPage(Context context, String userId,
			String mUserName, String mUserIcon, String mSignature,String iconId);

}
