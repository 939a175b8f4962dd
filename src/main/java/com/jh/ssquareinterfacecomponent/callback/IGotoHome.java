/*
 * Contract for opening a user's home page with id, name, icon, signature and info.
 */
package com.jh.ssquareinterfacecomponent.callback;

import android.content.Context;

/**
 * 跳转到主页
 * 
 */
public interface IGotoHome {

	public static final String IGotoHome = "IGotoHome";

	public void startHome(Context context, String userId, String mUserName,
			String mUserIcon, String mSignature,String info);
}
