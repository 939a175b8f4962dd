/*
 * Keeps one process-wide handler that, once registered, clears all WebView cookies whenever the
 * local broadcast "com.jh.login.broadcast" arrives. getInstance builds it, and
 * registLoginBroadCast creates the receiver on first use and registers it with
 * LocalBroadcastManager.
 */
package com.jh.paymentcomponent.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class LoginBroadCastHandler {

	private Context context;
	private static LoginBroadCastHandler handler;
	private BroadcastReceiver receiver;

	private LoginBroadCastHandler(Context context) {
		this.context = context;
	}

	public static LoginBroadCastHandler getInstance(Context context) {
		// The first caller's context is kept for the life of the singleton, and later contexts are
		// ignored.
		if (handler == null) {
			handler = new LoginBroadCastHandler(context);
		}
		return handler;
	}

	public void registLoginBroadCast() {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@SuppressWarnings("deprecation")
				@Override
				public void onReceive(Context context, Intent intent) {
					// Uses the stored context, not the receiver's argument, to create the sync
					// manager before clearing cookies.
					CookieSyncManager.createInstance(LoginBroadCastHandler.this.context);
					CookieManager cookiemanager = CookieManager.getInstance();
					cookiemanager.removeAllCookie();
				}
			};
		}

		// Each call registers the same receiver instance again with a fresh filter.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jh.login.broadcast");
		localBroadcastManager.registerReceiver(receiver, filter);
	}

}
