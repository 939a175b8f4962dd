/*
 * Static helpers that reach the share component through ImplerControl lookups under "share", keyed
 * by each interface's simple name, and forward calls to IshareView and IShareToOthersView objects.
 * Only executeGetShareAppId checks whether a lookup found an implementation. The other lookups use
 * the result directly, so the share component must be present. setSquareShareUrl reaches ShareView
 * through BrateBex, while setShareSquareUrl calls the interface directly and skips empty URLs.
 */
package com.jh.normalwebcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.common.app.application.AddressConfig;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IShareAppContentController;
import com.jh.publicshareinterface.interfaces.IShareAppIdServiceFromServer;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ShareReflectionNormal {

	public static void executeGetShareAppId(Context context) {
		// When no implementation is registered, the lookup result is null and the call is skipped.
		IShareAppIdServiceFromServer iShareAppIdServiceFromServer = (IShareAppIdServiceFromServer) ImplerControl
				.getInstance().getImpl("share",
						IShareAppIdServiceFromServer.class.getSimpleName(),
						null);
		if (iShareAppIdServiceFromServer != null) {
			iShareAppIdServiceFromServer.getShareAppId(context);
		}
	}

	public static IshareView reflectShareView(Context context) {
		// The result is used without a null check, so the share component must provide IGetView.
		IGetView shareView = (IGetView) ImplerControl.getInstance().getImpl(
				"share", IGetView.class.getSimpleName(), null);
		return shareView.getShareView(context);
	}

	public static boolean executeCheckSupportShare(IshareView sharedView) {
		return sharedView.checkSupportShare();
	}

	public static HashMap<Integer, String> executeGetShareContentForNews(
			String shareWebPageUrl, String shareTitle,
			String shareContent, String shareMessage, String actionName) {
		IShareAppContentController iSharecontent = (IShareAppContentController) ImplerControl
				.getInstance().getImpl("share",
						IShareAppContentController.class.getSimpleName(), null);
		// Passes an empty string as the first argument and returns the controller's map unchanged.
		HashMap<Integer, String> map = iSharecontent.getShareContentForBTP("",
				shareWebPageUrl, shareTitle, shareContent, shareMessage, actionName);
		return map;
	}

	public static void executeSetShareContentMap(
			IshareView sharedView, String shareName,
			String shareWebPageUrl, HashMap<Integer, String> map,
			String shareTitle, String shareContent, String content,
			int authority, int report) {

		sharedView.setShareContentMap(shareName, shareWebPageUrl, map,
				shareTitle, shareContent, content, authority, report);

	}

	public static void executeSetGridViewAndSetCancleButton(
			IshareView sharedView, cancleButton cancleButton) {
		// Every caller gets the same fixed values 3 and 10 for the grid.
		sharedView.setGridView(3, 10);
		sharedView.setCancleButton(cancleButton);
	}

	public static IShareToOthersView newInstanceShareToOthersView(Context context) {
		IGetView shareView = (IGetView) ImplerControl.getInstance().getImpl(
				"share", IGetView.class.getSimpleName(), null);
		// Uses the same IGetView lookup as reflectShareView but returns the share-to-others view.
		IShareToOthersView shareToOthersView = shareView
				.getShareToOthersView(context);
		return shareToOthersView;
	}

	public static View.OnClickListener getOnClickListenerComeFromSetting(
			IShareToOthersView shareToOthersView) {
		View.OnClickListener onClickListener = shareToOthersView
				.getOnClickListener();
		return onClickListener;
	}

	public static void executeSetTitlesAndSetTextSizeAndSetTextColor(
			IShareToOthersView shareToOthersView, String title, int size,
			int color) {
		// Applies the title, size and color in that order to the given view.
		shareToOthersView.setTitles(title);
		shareToOthersView.setTextSize(size);
		shareToOthersView.setTextColor(color);
	}

	@SuppressWarnings("unused")
	public static void setSquareShareUrl(IshareView sharedView, String squareShareUrl) {
		// Looks up ShareView.setSquareShareUrl(String) through BrateBex. If the lookup
		// returns null, nothing is invoked.
		Method setSquareShareUrl = BrateBex.newInstance().getMethod(
				"com.jh.common.share.ShareView", "setSquareShareUrl", String.class);
		if (setSquareShareUrl != null) {
			BrateBex.newInstance().execute(sharedView, setSquareShareUrl,squareShareUrl);
		}
	}
	
	public static String getShareContentStrByShareIdForBtp(String shareName,
			String shareWebPageUrl, String shareTitle, String shareContent,
			String shareMessage, String urlTailor, int pageType) {
		IShareAppContentController iSharecontent = (IShareAppContentController) ImplerControl
				.getInstance().getImpl("share",
						IShareAppContentController.class.getSimpleName(), null);
		// Forwards all arguments unchanged, including urlTailor and pageType, and returns the
		// short share text.
		String str = iSharecontent.getShortShareContentForBTP(shareName,
				shareWebPageUrl, shareTitle, shareContent, shareMessage,
				urlTailor, pageType);
		return str;
	}

	public static void setShareDes(Context context,IshareView sharedView) {
		// The rule page address is the configured BTPAddress base followed by a fixed path, so
		// base B gives B + "/ShareRedEnvelope/ShowRuleDescription".
		String url = AddressConfig.getInstance().getAddress(
				"BTPAddress")
				+ "/ShareRedEnvelope/ShowRuleDescription";
		String title = "分享有分成规则说明 ";
		sharedView.skipToWebContent(context,url, title);
	}

	public static void setShareSquareUrl(IshareView sharedView,
			String shareSquareUrl) {
		// A null or empty URL leaves the view unchanged.
		if (!TextUtils.isEmpty(shareSquareUrl)) {
			sharedView.setSquareShareUrl(shareSquareUrl);
		}
	}



}
