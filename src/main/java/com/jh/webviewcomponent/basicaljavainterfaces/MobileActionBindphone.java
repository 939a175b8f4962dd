/*
 * JavaScript bridge that opens the phone-binding screen for the current account. The account
 * string decides which extra carries it: an account containing "@" is sent as "mailAccount", and
 * anything else as "IUAccount". Arguments passed from the page are ignored.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jh.common.login.ILoginService;
import com.jh.common.login.PhoneBindingActivity;
import com.jh.webviewcomponent.view.PublicClientWebView;

public class MobileActionBindphone {

	public static String ACTION = "MobileActionBindphone";
	private PublicClientWebView publicClientWebView;

	public MobileActionBindphone(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	@JavascriptInterface
	public void start(Object... objects) {
		String account = ILoginService.getIntance().getCurrentAccount();
		boolean flag = isEmail(account);
		doBindPhone(flag, account);
	}

	private void doBindPhone(boolean flag, String account) {
		System.out.println("--绑定手机号：");
		Intent intent = new Intent(publicClientWebView.getContext(),
				PhoneBindingActivity.class);
		if (flag) {
			intent.putExtra("mailAccount", account);
		} else {
			intent.putExtra("IUAccount", account);
		}
		// The activity is started from the WebView's own context.
		publicClientWebView.getContext().startActivity(intent);
	}

	private boolean isEmail(String email) {

		// 有@则是邮箱，否则是手机
		return email.contains("@");
	}
}
