/*
 * Registers the login broadcast through the context's LoginBroadCastHandler each time the
 * interface method runs, keeping no state of its own.
 */
package com.jh.paymentcomponent;

import android.content.Context;

import com.jh.common.login.LoginBroadCastHandler;
import com.jh.paymentcomponentinterface.callback.IHanderLoginBroadcast;

public class HanderLoginBroadcastImpl implements IHanderLoginBroadcast {

	@Override
	public void executeRegistLoginBroadCast(Context context) {
		LoginBroadCastHandler.getInstance(context).registLoginBroadCast();
	}

}
