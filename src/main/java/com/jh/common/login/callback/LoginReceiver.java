/*
 * Fans local login broadcasts out to registered listeners. A single lazily created instance
 * registers itself with LocalBroadcastManager for one action. The login_content code of each
 * received intent is mapped to login or logout calls on every callback in the shared list. Callers
 * normally go through the static register and unregister helpers, which create the instance on
 * first use.
 */
package com.jh.common.login.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.jh.common.login.ILoginService;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录 登出 登录过期 的广播接收器
 */

public class LoginReceiver extends BroadcastReceiver {
	/**
	 * The Context from the first getInstance call; contexts passed later are ignored.
	 */
	private Context context;
	/**
	 * Plain list: a callback added twice is notified twice, and remove drops one occurrence.
	 */
	private List<LoginCallback> callbacks;

	private LoginReceiver(Context context) {
		this.context = context;
		callbacks = new ArrayList<LoginCallback>();
	}

	private void initReceive() {
		LocalBroadcastManager localManager = LocalBroadcastManager
				.getInstance(context);
		IntentFilter updateFilter = new IntentFilter(
				"com.jh.login.broadcast");
		localManager.registerReceiver(this, updateFilter);
	}

	public void addCallBack(LoginCallback loginCallback) {
		callbacks.add(loginCallback);
	}

	public void removeCallBack(LoginCallback loginCallback) {
		callbacks.remove(loginCallback);
	}

	private static LoginReceiver receiver;

	/**
	 * Double-checked creation, so registration with the broadcast manager happens once, right
	 * after construction.
	 */
	public static LoginReceiver getInstance(Context context) {
		if (receiver == null) {
			synchronized (LoginReceiver.class) {
				if (receiver == null) {
					receiver = new LoginReceiver(context);
					receiver.initReceive();
				}
			}
		}
		return receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Codes are 1 login, 3 quick login, 2 logout of the given user, and 4 logout passing the
		// string "4" instead of a user; a missing extra gives -1 and is ignored.
		int login_content = intent.getIntExtra(
				"login_content", -1);
		String user = intent.getStringExtra(ILoginService.TEMPUSERID);
		if (login_content == 1) {
			if (callbacks != null) {
				// Callbacks must not register or unregister while being notified, since the
				// for-each loops over the ArrayList would then throw
				// ConcurrentModificationException.
				for (LoginCallback callback : callbacks) {
					callback.login(user, false);
				}
			}
		} else if (login_content == 3) {
			if (callbacks != null) {
				for (LoginCallback callback : callbacks) {
					callback.login(user, true);
				}
			}
		} else if (login_content == 2) {
			if (callbacks != null) {
				for (LoginCallback callback : callbacks) {
					callback.logout(user);
				}
			}
		} else if (login_content == 4) {
			if (callbacks != null) {
				for (LoginCallback callback : callbacks) {
					callback.logout(login_content + "");
				}
			}
		}
	}

	public static void registerCallBack(Context context,
			LoginCallback loginCallback) {
		getInstance(context).addCallBack(loginCallback);

	}

	public static void unregisterCallBack(Context context,
			LoginCallback loginCallback) {
		getInstance(context).removeCallBack(loginCallback);
	}

}
