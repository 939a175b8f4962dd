/*
 * Shares a lottery detail from page JavaScript: it builds a game link carrying the current app id
 * and picks the share text by whether the user won. It then hands the link, text, image and a
 * per-target text builder to the web view's share panel. Nothing is fetched and nothing is shown
 * when the web view has no share panel.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareView;
import com.jh.webviewcomponent.utils.JHWebviewShareReflectUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.util.HashMap;

/**
 * 好运来详情分享
 * 
 * 
 */
public class ShareLotteryInterfaceExt {

	private PublicClientWebView publicClientWebView;
	private IshareView ishareView;
	private Context context;

	public ShareLotteryInterfaceExt(PublicClientWebView publicClientWebView) {
		this.publicClientWebView = publicClientWebView;
	}

	/**
	 * js代理的方法要添加此注解
	 */
	@JavascriptInterface
	public void share(final String name, final String imageUrl, final boolean isPrized, final String gpName) {
		// Logs the thread name, since the WebView calls bridge methods on its own thread, not the
		// main one.
		System.out.println("--好运来详情分享 当前线程"+Thread.currentThread().getName());
		IShowShareView showshareView = publicClientWebView.getiShowShareView();
		// The configured "GameAddress" base is joined to the path and app id with no separator
		// added between them.
		String gotoUrl = AddressConfig.getInstance().getAddress("GameAddress")
				+ "LottInfo/MobileShare?appId="
				+ AppSystem.getInstance().getAppId();
		String shareTitle = "";
		String shareName = "";
		String shareMessage = "";
		String shareAppName = "";
		String shareContent = "";
		HashMap<Integer, String> prams = null;
		// Both branches set the same title and app name and differ only in the share sentence.
		// gpName is quoted inside it, so a null gpName appears as the text null.
		if (isPrized) {// 中奖了
			shareTitle = "好运来";
			shareName = "";
			shareAppName = "好运来";
			shareMessage = "";
			shareContent = "我抽中了1元换购\""+gpName+"\"的机会，你还等什么？#0元参与好运来#天天有惊喜，周周有疯狂！";
			prams = JHWebviewShareReflectUtil.getShareContentForNews3(
					shareName, gotoUrl, shareTitle, shareContent, shareMessage,
					shareAppName);
		} else {
			shareTitle = "好运来";
			shareName = "";
			shareAppName = "好运来";
			shareMessage = "";
			shareContent = "参与就有机会1元换购\""+gpName+"\"，你还等什么？#0元参与好运来#天天有惊喜，周周有疯狂！";
			prams = JHWebviewShareReflectUtil.getShareContentForNews3(
					shareName, gotoUrl, shareTitle, shareContent, shareMessage,
					shareAppName);
		}

		// When the web view has no share panel, the call ends with nothing shown and no message to
		// the page.
		if (showshareView != null) {
		// imageUrl from the page goes to the panel as is.
		showshareView.showShareView(gotoUrl, shareTitle, prams, imageUrl,
				shareMessage, shareAppName, -1,
				6,
				new IshareView.IShareShortUrlContent() {

					@Override
					public String getShareShortUrlContent(String gotoUrl,
							String shareImageID, String shareTitle,
							String shareContent, String shareUrlContent,
							String sharelogoImageUrl, int shareWebObjectID) {

						// Builds the text for one share target with an empty name, using the link
						// and fields the panel passes in.
						String content = JHWebviewShareReflectUtil
								.getShareContentStrByShareIdForNews3("",
										gotoUrl, shareTitle, shareContent,
										shareUrlContent, sharelogoImageUrl,
										shareWebObjectID);
						System.out.println("--分享3：" + content);
						return content;
					}
				});
		}
	}
}
