/*
 * JavaScript bridge that gives the page the logged-in user id and the current session id. When no
 * user is logged in, it starts the login screen instead.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionGetids {

	public static String ACTION = "MobileActionGetids";
	private PublicClientWebView publicClientWebView;

	public MobileActionGetids(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public String start(Object... objects) {
		System.out.println("--获取用户ID 和sessionID：");
		String currentSessionIdAndUserId = "";
		if(ILoginService.getIntance().isUserLogin())
		{
			// The two ids are joined as "userId,sessionId", for example "42,abc". The string is
			// passed to getSessionIdAndUserIdPage and also returned.
			currentSessionIdAndUserId = ILoginService.getIntance().getLoginUserId() + "," + ContextDTO.getCurrentSessionId();
			publicClientWebView.loadUrl("javascript:getSessionIdAndUserIdPage('"
					+ currentSessionIdAndUserId + "')");
		}else
		{
			LoginActivity.startLogin( publicClientWebView.getContext());
		}
		// When no user is logged in, an empty string is returned and the page callback is not run.
		return currentSessionIdAndUserId;
	}
}
