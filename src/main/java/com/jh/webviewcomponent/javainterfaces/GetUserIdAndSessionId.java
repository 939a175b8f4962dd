/*
 * Gives JavaScript in a PublicClientWebView the logged-in user's id and current session id, joined
 * by a comma. Pages that the web view does not treat as its own get an empty string. If no user is
 * logged in, it starts the login screen and also returns an empty string, so the page must call
 * again after login.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 获得UserId和SessionId
 * 
 *
 */
public class GetUserIdAndSessionId {
	private PublicClientWebView publicClientWebView;

	public GetUserIdAndSessionId(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	/**
	 * 获得UserId和SessionId
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getUserIdAndSessionId() {
		String userIdAndSession = "";
		// 别的网站的页面拿不到用户信息
		if (!publicClientWebView.isOwnPage()) {
			return userIdAndSession;
		}
		if (ILoginService.getIntance().isUserLogin()) {
			String userId = ILoginService.getIntance().getLoginUserId();
			String sessionId = ContextDTO.getCurrentSessionId();
			// For example, user id u1 and session s9 give u1,s9. A null session id becomes the
			// text null.
			userIdAndSession = userId + "," + sessionId;
		} else {
			LoginActivity.startLogin(publicClientWebView.getContext());
		}
		return userIdAndSession;
	}
}
