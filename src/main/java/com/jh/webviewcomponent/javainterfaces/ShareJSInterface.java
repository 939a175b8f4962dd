/*
 * Lets a page start sharing through JavaScript. shareGame runs a task that fetches share content
 * for the current app id and reads a goto URL from it. It then passes that URL with fixed titles
 * and text to the web view's share view. The web view's context is cast to BaseActivity to run the
 * task and to show loading and failure feedback.
 */
package com.jh.webviewcomponent.javainterfaces;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.about.service.AboutService;
import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.publicshareinterface.interfaces.IshareView;
import com.jh.publicshareinterface.model.GetShareInfoDTO;
import com.jh.publicwebviewcomponentinterface.interfaces.IShowShareView;
import com.jh.publicwebviewcomponentinterface.interfaces.IWebviewShare;
import com.jh.util.GsonUtil;
import com.jh.webviewcomponent.utils.JHWebviewShareReflectUtil;
import com.jh.webviewcomponent.view.PublicClientWebView;
import com.pelmedor.commonlib.R;

import java.util.HashMap;

public class ShareJSInterface {
	private PublicClientWebView publicClientWebView;
	private Context context;
	private IWebviewShare webviewShare;

	/**
	 * The context is kept for the task callbacks, which cast it to BaseActivity. A host of any
	 * other type makes those casts throw.
	 */
	public ShareJSInterface(PublicClientWebView mPublicClientWebView) {
		this.publicClientWebView = mPublicClientWebView;
		context = publicClientWebView.getContext();
	}

	/**
	 * 分享的时候会调用此方法
	 */
	@JavascriptInterface
	public void shareGame() {
		System.out.println("--呱呱了分享");
		// The page gets control back as soon as the task is queued, and no share result is passed
		// back to JavaScript.
		getShareLoadAppUrlFromWeb();
	}

	private void share() {
	}

	public IWebviewShare getWebviewShare() {
		return webviewShare;
	}

	public void setWebviewShare(IWebviewShare webviewShare) {
		this.webviewShare = webviewShare;
	}

	/**
	 * 
	 * @param shareWebPageUrl
	 *            分享的下载http 地址
	 */
	private void setShareInfo(String shareWebPageUrl) {
	}

	private void getShareLoadAppUrlFromWeb() {
		BaseTask getShareContentTask = new BaseTask() {
			String sharecontent = null;

			@Override
			public void doTask() throws JHException {

				IShowShareView showshareView = publicClientWebView.getiShowShareView();
				String gotoUrl = "";
				String shareTitle = "刮刮乐";
				String shareAppName = "刮刮乐";
				String shareMessage = "";
				String shareContent = "，金币送不停，还有Iphone5s，Ipad air等你拿！";

				// 获取分享的内容
				com.jh.common.about.service.AboutService aboutServer = new com.jh.common.about.service.AboutService();
				com.jh.common.about.view.ShareReq shareReq = new com.jh.common.about.view.ShareReq();
				AppSystem appSystem = AppSystem.getInstance();
				shareReq.setAppId(appSystem.getAppId());
				// Only the app id is set on the request, so the content depends on the app and not
				// on the page.
				sharecontent = aboutServer.getShareContent(null, shareReq);
				// 解析分享内容
				if (TextUtils.isEmpty(sharecontent)) { // 没有从服务器获取到有效的内容
					throw new JHException("share ggl fail");
				} else {
					GetShareInfoDTO shareInfosDTO = com.jh.util.GsonUtil.parseMessage(
							sharecontent, GetShareInfoDTO.class);
					// A missing goto URL also stops the share, and so does the literal text null
					// in any letter case.
					if (shareInfosDTO.getShareGotoUrl() == null
							|| shareInfosDTO.getShareGotoUrl().equalsIgnoreCase("null")) {
						throw new JHException("share ggl fail");
					}
					gotoUrl = shareInfosDTO.getShareGotoUrl();
				}
				// Title, app name and content are fixed strings; only gotoUrl comes from the
				// server.
				HashMap<Integer, String> prams = JHWebviewShareReflectUtil.getShareContentForNews("快来玩", gotoUrl,
						shareTitle, shareContent, shareMessage, shareAppName);
				// If the web view has no share view, the task ends quietly after the network call.
				if (showshareView != null) {
					showshareView.showShareView(gotoUrl, shareTitle, prams, "", shareMessage, shareAppName, -1,
							6, new IshareView.IShareShortUrlContent() {

								@Override
								public String getShareShortUrlContent(String gotoUrl, String shareImageID,
										String shareTitle, String shareContent, String shareUrlContent,
										String sharelogoImageUrl, int shareWebObjectID) {
									// Builds the share text for each target from the values the
									// share view passes in.
									String content = JHWebviewShareReflectUtil.getShareContentStrByShareIdForNews("快来玩", gotoUrl,
											shareTitle, shareContent, shareUrlContent, sharelogoImageUrl,
											shareWebObjectID);
									System.out.println("--分享：" + content);
									return content;
								}
							});
				}
			}

			@Override
			public void fail(String excepiton) {
				super.fail(excepiton);
				((BaseActivity) context).hideLoading();
				BaseToastV.getInstance(context).showToastShort("分享失败");
			}

			@Override
			public void success() {
				((BaseActivity) context).hideLoading();
				super.success();
			}

			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				((BaseActivity) context).showLoading(R.string.loading);
			}

		};
		((BaseActivity) context).excuteTask(getShareContentTask);
	}

}
