/*
 * Wraps the share component's interfaces. Some helpers look up IShareAppIdServiceFromServer,
 * IGetView or IShareAppContentController through ImplerControl, while the rest call methods on
 * view objects the caller already holds. A caller first obtains an IshareView or
 * IShareToOthersView from reflectShareView or newInstanceShareToOthersView, then configures it by
 * passing that same instance into the other helpers. No state is kept here; the caller owns the
 * view instances.
 */
package com.jh.commercia.reflection;

import android.content.Context;
import android.view.View;

import com.jh.component.getImpl.ImplerControl;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IShareAppContentController;
import com.jh.publicshareinterface.interfaces.IShareAppIdServiceFromServer;
import com.jh.publicshareinterface.interfaces.IShareToOthersView;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.util.HashMap;

public class ShareReflection {

	public static void executeGetShareAppId(Context context) {
		IShareAppIdServiceFromServer controller = (IShareAppIdServiceFromServer) ImplerControl.getInstance().getImpl("share", "IShareAppIdServiceFromServer", null); //接口名
		// When no share implementation is found this call does nothing, with no logging.
		if (controller != null) {
			controller.getShareAppId(context);
		}
	}
	
	public static IshareView reflectShareView(Context context) {
		IGetView controller = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null); //接口名
		return controller.getShareView(context);
	}
	
	public static boolean executeCheckSupportShare(IshareView shareView) {
		boolean isSupport = false;
		isSupport = shareView.checkSupportShare();
		return isSupport;
	}
	
	/**
	 * Builds the content map through the content controller; the implementation chooses the
	 * Integer keys. The map's type matches the map parameter of executeSetShareContentMap.
	 */
	public static HashMap<Integer, String> executeGetShareContentForNews(String weburl,String content,String sitelogo,String plat_name,String title) {
		HashMap<Integer, String> shareContentMap = null;
		
		IShareAppContentController controller = (IShareAppContentController) ImplerControl.getInstance().getImpl("share", "IShareAppContentController", null); //接口名
		shareContentMap = controller.getShareContentForNews(weburl, content, sitelogo, plat_name, title);

		return shareContentMap;
	}
	
	public static void executeSetShareContentMap(IshareView shareView,String webpageUrl,String content,HashMap<Integer, String> shareContentMap,
			String shareLink, String type,String title, int channelid, int itemid) {
		shareView.setShareContentMap(webpageUrl, content, shareContentMap, shareLink, type, title, channelid, itemid);
	}
	
	public static void executeSetGridViewAndSetCancleButton(IshareView shareView,cancleButton cancleButton) {
		// The fixed values 3 and 10 are passed on every call, and the cancel button is set after
		// the grid.
		shareView.setGridView(3, 10);
		shareView.setCancleButton(cancleButton);
	}
	
	public static IShareToOthersView newInstanceShareToOthersView(Context context) {
		IGetView controller = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null); //接口名
		return controller.getShareToOthersView(context);
	}
	
	/**
	 * Returns whatever listener the view supplies, without wrapping it.
	 */
	public static View.OnClickListener getOnClickListenerComeFromSetting(IShareToOthersView sharetoOtherView) {
		View.OnClickListener OnClickListenerRe = null;
		OnClickListenerRe = sharetoOtherView.getOnClickListener();
		return OnClickListenerRe;
	}
	
	/**
	 * Applies title, size and colour to the same view in that order; the colour int is passed
	 * unchanged.
	 */
	public static void executeSetTitlesAndSetTextSizeAndSetTextColor(IShareToOthersView shareToOthersView,String title,int textSize,int textColor) {
		shareToOthersView.setTitles(title);
		shareToOthersView.setTextSize(textSize);
		shareToOthersView.setTextColor(textColor);
	}
	
	/**
	 * Takes the same news parameters as executeGetShareContentForNews plus a shareId. The initial
	 * empty string is always overwritten by whatever the controller returns.
	 */
	public static String getShareContentStrByShareIdForNews(String webpageUrl,String content,String logo,String name,String title,
			int shareId) {
		String shareContentStrRe = "";
		IShareAppContentController controller = (IShareAppContentController) ImplerControl.getInstance().getImpl("share", "IShareAppContentController", null); //接口名
		shareContentStrRe = controller.getShareContentStrByShareIdForNews(webpageUrl, content, logo, name, title, shareId);
		return shareContentStrRe;
	}
}
