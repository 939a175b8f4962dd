/*
 * Gives JavaScript in a PublicClientWebView the logged-in user's id. Pages that are not the web
 * view's own get an empty string.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * 获取userID
 * 
 *
 */
public class GetUserIdInterface {
	private PublicClientWebView publicClientWebView;

	public GetUserIdInterface(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
	}

	/**
	 * 获得UserId
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getUserId() {
		String userId = "";
		// 别的网站的页面拿不到用户信息
		if (!publicClientWebView.isOwnPage()) {
			return userId;
		}
		if (ILoginService.getIntance().isUserLogin()) {
			userId = ILoginService.getIntance().getLoginUserId();
		} else {
			// The page still gets an empty string right away. Login is only started here, so the
			// page must call again afterwards.
			LoginActivity.startLogin(publicClientWebView.getContext());
		}
		return userId;
	}
}
