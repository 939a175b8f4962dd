/*
 * Sends a webpage link with a title, a description and an optional thumbnail to a WeChat chat or
 * the timeline through the WeChat SDK. When no SDK handle exists, it falls back to a plain-text
 * ACTION_SEND chooser aimed at the WeChat package. One shared instance holds the IWXAPI handle,
 * which the constructor creates and registers only when an app id is given. doShareToWeiXin maps
 * its activity-name argument to a scene, builds the message and shows a toast when sending fails.
 */
package com.jh.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ImageFactory;
import com.jh.common.cache.FileCache;
import com.jh.net.JHFileNotFoundException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class ShareToWeixin {

	private IWXAPI wxAPI;

	private Context context;
	private static ShareToWeixin weiXin;

	public static ShareToWeixin getInstance(Context context) {
		if (weiXin == null) {
			weiXin = new ShareToWeixin(context);
		}
		return weiXin;
	}

	public static ShareToWeixin getInstance(Context context, String wxAppId) {
		// Unlike the one-argument overload, this rebuilds the instance while the handle is null.
		// For example, an instance first made by getInstance(context) is replaced once an app id
		// arrives; an empty id keeps the handle null, so every such call rebuilds.
		if (weiXin == null || weiXin.wxAPI == null) {
			weiXin = new ShareToWeixin(context, wxAppId);
		}
		return weiXin;
	}

	private ShareToWeixin(Context context, String wxAppId) {
		this.context = context;
		if (!TextUtils.isEmpty(wxAppId)) {
			wxAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
			// Registration with the app id happens once here, before any sendReq on this handle.
			wxAPI.registerApp(wxAppId);
		}
	}

	private ShareToWeixin(Context context) {
		this.context = context;

	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @param appName
	 *            com.tencent.mm.ui.tools.ShareImgUI：分享到微信好友
	 *            com.tencent.mm.ui.tools.ShareToTimeLineUI:分享到微信朋友圈
	 */
	public void doShareToWeiXin(String appName, String shareWebPageUrl,
			String shareTitle, String shareContent, String shareImageUrl) {
		if (wxAPI != null) {
			// -1 marks an appName that matches neither activity name; such a call sends nothing
			// and shows the failure toast.
			int shareTarget = -1;
			if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
				shareTarget = SendMessageToWX.Req.WXSceneSession;
			} else if (appName
					.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
				shareTarget = SendMessageToWX.Req.WXSceneTimeline;
			}
			if (shareTarget != -1) {
				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareWebPageUrl;
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent;
				Bitmap thumb = null;
				// A cached image is first compressed to 120 by 160 and then decoded as the
				// thumbnail; a missing file leaves thumb null.
				if (!TextUtils.isEmpty(shareImageUrl)
						&& ShareUtil.hasImageCache(shareImageUrl)) {
					FileCache fileCache = new FileCache();
					String saveLocation = fileCache
							.getLocalFileAbsoluteName(shareImageUrl,
									FileCache.FileEnum.IMAGE);
					try {
						String path = ImageFactory.compressPicPath(
								120,
								160,
								saveLocation, context);
						thumb = ImageFactory.getFileBitmap(
								path,
								120,
								160,
								context);

					} catch (JHFileNotFoundException e) {

					}
				} else {
					try {
						// Only the chat target falls back to the app icon, so a timeline share
						// without a cached image carries no thumbnail.
						if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
							// 从工程的drawable中查找对应的编号
							PackageManager packageManager = context
									.getPackageManager();
							PackageInfo packageInfo = packageManager
									.getPackageInfo(context.getPackageName(),
											0);
							thumb = BitmapFactory.decodeResource(
									context.getResources(),
									packageInfo.applicationInfo.icon);
						}

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

				}
				if (thumb != null) {
					// WeChat takes the thumbnail as bytes, so the bitmap is converted before it is
					// attached.
					msg.thumbData = ImageFactory.Bitmap2Bytes(thumb);
				}
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = shareTarget;

				// sendReq returning false is the only send failure reported here; later results
				// are not handled in this class.
				boolean isSendMsg = wxAPI.sendReq(req);
				if (!isSendMsg) {
					BaseToastV.getInstance(context).showToastLong("分享失败");
				}

			} else {
				BaseToastV.getInstance(context).showToastLong("分享失败");
			}

		} else {
			// Without a handle, only the chat target falls back to a text intent that has no link;
			// a timeline request does nothing.
			if (appName.equals("com.tencent.mm.ui.tools.ShareImgUI")) {
				ShareUtil.initShareIntent(context,
						"com.tencent.mm", shareTitle,
						shareContent);
			}
		}

	}

	public enum AppName {

		weiXin, PYQ
	};

	/**
	 * Prefixes the millisecond clock with the type. For example, "webpage" becomes "webpage"
	 * followed by the current millisecond digits; a null type yields the digits alone.
	 */
	private static String buildTransaction(final String type) {
		return ((type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis());
	}

}
