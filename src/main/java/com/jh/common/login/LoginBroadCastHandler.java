/*
 * Process-wide singleton that, once registered, clears all WebView cookies whenever the local
 * LOGIN_BROADCAST arrives.
 */
package com.jh.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 登陆广播器处理类
 */
public class LoginBroadCastHandler {
	private static LoginBroadCastHandler handler;
	private Context context;
	

	/**
	 * Creates the single instance lazily. The context from the first call is kept and later ones
	 * are ignored.
	 */
	public static LoginBroadCastHandler getInstance(Context context){
		if(handler == null){
			handler = new LoginBroadCastHandler(context);
		}
		return handler;
	}
	private LoginBroadCastHandler(Context context){
		this.context = context;
	}
	private BroadcastReceiver receiver;
	public void registLoginBroadCast(){
		// The receiver is built once, but each call registers it again with LocalBroadcastManager.
		if(receiver == null){
			receiver = new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					CookieSyncManager.createInstance(LoginBroadCastHandler.this.context);
					//内核自带删除cookie方法
					CookieManager.getInstance().removeAllCookie();
				}
			};
		}
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.registerReceiver(receiver, new IntentFilter(LoginActivity.LOGIN_BROADCAST));
	}
}
