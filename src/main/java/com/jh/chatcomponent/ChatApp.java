/*
 * AppInit implementation whose initApp is empty, so nothing happens at init.
 */
package com.jh.chatcomponent;

import android.app.Application;

import com.jh.component.AppInit;

public class ChatApp implements AppInit {

	@Override
	public void initApp(Application con, String qrContent) {
	}

}
