/*
 * Wraps the share component's interfaces, each fetched from ImplerControl under the name "share",
 * so callers can build a share panel. The steps are: get a share view, check whether sharing is
 * supported, fetch the integer-keyed content map, push it into the view, and configure the grid
 * and cancel button. A second view type, IShareToOthersView, is obtained the same way and styled
 * with titles, text size and colour.
 */
package com.BrateBex;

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
	
	public static void executeGetShareAppId(Context context){
		IShareAppIdServiceFromServer mInterface = (IShareAppIdServiceFromServer) ImplerControl.getInstance().getImpl("share", "IShareAppIdServiceFromServer", null);
		// A missing share-id service is skipped silently, with no log, unlike the other wrappers
		// in this package.
		if(mInterface != null){
			mInterface.getShareAppId(context);
		}
	}

	public static IshareView reflectShareView(Context context){
		IGetView mInterface = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null);
		return mInterface.getShareView(context);
	}
	
	/**
	 * Pass-throughs like this one act on the view the caller passes in, not on a fresh lookup.
	 */
	public static boolean executeCheckSupportShare(IshareView ishareView){
		return ishareView.checkSupportShare();
	}
	
	public static HashMap<Integer, String> executeGetShareContentForNews(String title, String imgUrl,String actionUrl, String content, String appName){
		IShareAppContentController iShareAppContentController = (IShareAppContentController) ImplerControl.getInstance().getImpl("share", "IShareAppContentController", null);
		return iShareAppContentController.getShareContentForNews(title, imgUrl, actionUrl, content, appName);
	}
	
	public static void executeSetShareContentMap(IshareView ishareView, String title, String imgUrl, HashMap<Integer, String> shareContentMap, String actionUrl, String content, String appName, int markId, int shareId){
		ishareView.setShareContentMap(title, imgUrl, shareContentMap, actionUrl, content, appName, markId, shareId);
	}
	
	public static void executeSetGridViewAndSetCancleButton(IshareView ishareView, cancleButton mcancleButton){
		// The grid is always configured with the fixed values 3 and 10 before the cancel button is
		// attached; callers cannot change them through this method.
		ishareView.setGridView(3, 10);
		ishareView.setCancleButton(mcancleButton);
	}
	
	public static IShareToOthersView newInstanceShareToOthersView(Context context){
		// Performs its own IGetView lookup rather than reusing one from reflectShareView; both
		// kinds of view come from the same interface.
		IGetView mInterface = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null);
		return mInterface.getShareToOthersView(context);
	}
	
	public static View.OnClickListener getOnClickListenerComeFromSetting(IShareToOthersView sharetoOtherView){
		return sharetoOtherView.getOnClickListener();
	}
	
	public static void executeSetTitlesAndSetTextSizeAndSetTextColor(IShareToOthersView sharetoOthersView, String titles, int textSize, int textColor){
		// The three setters are applied in this order with the caller's values; nothing is
		// validated here.
		sharetoOthersView.setTitles(titles);
		sharetoOthersView.setTextSize(textSize);
		sharetoOthersView.setTextColor(textColor);
	}
	
	/**
	 * 获取分享文本内容
	 * @param shareWebPageUrl 跳转链接
	 * @param shareTitle 分享标题
	 * @param shareContent 分享内容
	 * @param shareMessage 分享消息
	 * @param shareAppName 应用名称
	 * @param shareId 分享类型标识
	 * @return
	 */
	public static String getShareContentStrByShareIdForNews(String shareWebPageUrl,String shareTitle,String shareContent,String shareMessage,String shareAppName,int shareId){
		IShareAppContentController mController=(IShareAppContentController) ImplerControl.getInstance().getImpl("share", "IShareAppContentController", null);
		// Returns the controller's text for the given share id, built from the link, title,
		// content, message and app name.
		return mController.getShareContentStrByShareIdForNews(shareWebPageUrl, shareTitle, shareContent, shareMessage, shareAppName, shareId);
	}
	
	
	
	
}
