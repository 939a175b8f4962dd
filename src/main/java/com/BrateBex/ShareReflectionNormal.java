/*
 * Serves the same share-panel flow as ShareReflection, but content comes from the controller's
 * ...ForBTP methods. It also adds helpers for the square share URL and the rule-description page.
 * Most interfaces are fetched from ImplerControl under "share", but one helper resolves a method
 * on com.jh.common.share.ShareView by name through BrateBex. There are two routes to set the
 * square URL: setSquareShareUrl resolves the method reflectively and runs it on the passed view,
 * while setShareSquareUrl calls the interface method directly and ignores empty input.
 */
package com.BrateBex;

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
		IShareAppIdServiceFromServer mInterface = (IShareAppIdServiceFromServer) ImplerControl
				.getInstance().getImpl("share",
						"IShareAppIdServiceFromServer", null);
		// Silently does nothing when the share-id service cannot be found.
		if (mInterface != null) {
			mInterface.getShareAppId(context);
		}
	}

	public static IshareView reflectShareView(Context context) {
		IGetView mInterface = (IGetView) ImplerControl.getInstance().getImpl(
				"share", "IGetView", null);
		return mInterface.getShareView(context);
	}

	public static boolean executeCheckSupportShare(IshareView ishareView) {
		return ishareView.checkSupportShare();
	}

	public static HashMap<Integer, String> executeGetShareContentForNews(
			String title, String imgUrl, String actionUrl, String content,
			String appName) {
		IShareAppContentController iShareAppContentController = (IShareAppContentController) ImplerControl
				.getInstance().getImpl("share", "IShareAppContentController",
						null);
		// Unlike ShareReflection, which calls getShareContentForNews, this passes an empty string
		// as the first argument of getShareContentForBTP, ahead of the caller's fields.
		HashMap<Integer, String> contentMap = iShareAppContentController
				.getShareContentForBTP("", title, imgUrl, actionUrl, content,
						appName);
		return contentMap;
	}

	public static void executeSetShareContentMap(IshareView ishareView,
			String title, String imgUrl,
			HashMap<Integer, String> shareContentMap, String actionUrl,
			String content, String appName, int markId, int shareId) {
		ishareView.setShareContentMap(title, imgUrl, shareContentMap,
				actionUrl, content, appName, markId, shareId);
	}

	public static void executeSetGridViewAndSetCancleButton(
			IshareView ishareView, cancleButton mcancleButton) {
		// Fixed grid values 3 and 10, identical to ShareReflection.
		ishareView.setGridView(3, 10);
		ishareView.setCancleButton(mcancleButton);
	}

	public static IShareToOthersView newInstanceShareToOthersView(Context context) {
		IGetView mInterface = (IGetView) ImplerControl.getInstance().getImpl(
				"share", "IGetView", null);
		IShareToOthersView sharetoOthersView = mInterface
				.getShareToOthersView(context);
		return sharetoOthersView;
	}

	public static View.OnClickListener getOnClickListenerComeFromSetting(
			IShareToOthersView sharetoOtherView) {
		return sharetoOtherView.getOnClickListener();
	}

	public static void executeSetTitlesAndSetTextSizeAndSetTextColor(
			IShareToOthersView sharetoOthersView, String titles,
			int textSize, int textColor) {
		sharetoOthersView.setTitles(titles);
		sharetoOthersView.setTextSize(textSize);
		sharetoOthersView.setTextColor(textColor);
	}
	
	public static void setSquareShareUrl(IshareView shareView,String squareUrl){
		Method method = BrateBex.newInstance().getMethod(
				"com.jh.common.share.ShareView", "setSquareShareUrl",String.class);
		// The reflective call runs only when the method was resolved; otherwise the URL is dropped
		// without notice.
		if (method != null) {
			BrateBex.newInstance().execute(shareView, method,squareUrl);
		}
	}

	public static String getShareContentStrByShareIdForBtp(String shareName,
			String shareWebPageUrl, String shareTitle, String shareContent,
			String shareMessage, String shareAppName, int shareId) {

		IShareAppContentController mController = (IShareAppContentController) ImplerControl
				.getInstance().getImpl("share", "IShareAppContentController",
						null);
		// Unlike the content-map method, this forwards the caller's shareName as the first
		// argument and returns a short text for the given share id.
		String mContent = mController.getShortShareContentForBTP(shareName,
				shareWebPageUrl, shareTitle, shareContent, shareMessage,
				shareAppName, shareId);
		return mContent;
	}
	
	public static void setShareDes(Context mContext,IshareView ishareView){
		// The URL is the configured "BTPAddress" plus a fixed path: for an address A it becomes
		// A/ShareRedEnvelope/ShowRuleDescription, which is opened with a fixed title.
		String mDesUrl=AddressConfig.getInstance().getAddress("BTPAddress")+"/ShareRedEnvelope/ShowRuleDescription";
		ishareView.skipToWebContent(mContext,mDesUrl,"分享有分成规则说明 ");
	}
	
	public static void setShareSquareUrl(IshareView shareView,String mUrl){
		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the view.
		if (!TextUtils.isEmpty(mUrl)) {
			shareView.setSquareShareUrl(mUrl);
        }
	}

}
