/*
 * Contract for the share view. Callers set the content map, the content event and the short-URL
 * provider, then show the share layer. onDestory is the teardown call. IShareShortUrlContent is
 * the hook that returns short-link text built from the same page and model identifiers used by
 * setShareContentMap.
 */
package com.jh.publicshareinterface.interfaces;

import android.content.Context;

import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;

import java.util.HashMap;

/**分享视图。
 * 
 */
public interface IshareView {

	/** 设置分享内容的浮层。 */
	public  void shareContentToOthers();

	/** 清除分享图标的tag */
	public  void clearTags();

	/**
	 * Registers the listener that is told when the view's cancel button is pressed.
	 */
	public  void setCancleButton(cancleButton c);

	/* 小喇叭分享实体方法 */
	public  void setSquareShareUrl(String shareId);

	public  void onDestory();

	/**
	 * Reports whether sharing is supported before the share layer is shown.
	 */
	public boolean checkSupportShare();
	/**设置分享的内容*/
	public  String setShareContentMap(String shareModelKey, String sharePageIdentificationStr, HashMap<Integer, String> shareModel, String shareTopic, String shareContent, String jumpAddress, int shareType, int shareLocalOrFromServer );

	/**
	 * Despite its name, this returns an int rather than a package name string.
	 */
	public  int getShareAppPackName();

	/** 用于外围设置需要分享的类容 */
	public  void setShareContentEvent(ShareContentEvent shareContetnEvent); 
	public  void setGetShortUrlContent(IShareShortUrlContent iShareShortUrlContent);

	/** 设置分享列表的图片尺寸 */
	public  void setGridView(final int picWidth, final int picHeight);

	/** 跳转到web页面 */
	public  void skipToWebContent(Context c, String shareId, String model);

	/* 获取分享的短链接内容 */
	public 	interface IShareShortUrlContent{
		/**
		 * Receives the page identifier, model key, topic, content, jump address, image URL and
		 * share type, and returns the short-link content string.
		 */
		public String getShareShortUrlContent(String sharePageIdentificationStr,String shareModelKey, String shareTopic, String shareContent, String jumpAddress,String imageUrl , int shareType );
	}
}
