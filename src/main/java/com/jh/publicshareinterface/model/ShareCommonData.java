/*
 * Constants for share targets and share-content slots. String entries give the Android package
 * names of external apps, and for some of them the class names of specific share activities, so an
 * intent can be aimed at that app. The int codes 2000 to 2004 name content variants, and 0 and 1
 * mark whether the main share target is the app itself or news.
 */
package com.jh.publicshareinterface.model;

public interface ShareCommonData {

	/**
	 * This package is paired with WX_CLASS_NAME and WX_GROUP_CLASS_NAME, two distinct activities
	 * inside the same app.
	 */
	public final static String WX_PACKAGENAME = "com.tencent.mm";
	public final static String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
	public final static String WX_GROUP_CLASS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	public final static String RENREN_PACKAGENAME = "com.renren.mobile.android";
	public final static String QQ_PACKAGENAME = "com.tencent.mobileqq";
	public final static String LW_PACKAGENAME = "com.alibaba.android.babylon";
	/**
	 * This package is paired with YX_CLASS_NAME and YX_GROUP_CLASS_NAME, two activities inside it.
	 */
	public final static String YX_PACKAGENAME = "im.yixin";
	public final static String YX_CLASS_NAME = "im.yixin.activity.share.ShareToSnsActivity";
	public final static String YX_GROUP_CLASS_NAME = "im.yixin.activity.share.ShareToSessionActivity";
	public final static String TENCENTWB_PACKAGENAME = "com.tencent.WBlog";
	public final static String SINAWB_PACKAGENAME = "com.sina.weibo";
	/**
	 * A second package name for the same share target, kept beside SINAWB_PACKAGENAME so that
	 * either installed package can match.
	 */
	public final static String SINAWB_HD_PACKAGENAME = "com.sina.weibotab";
	public final static String MMS_PACKAGENAME = "com.android.mms";
	/**
	 * Alternate messaging package kept alongside the stock Android MMS package.
	 */
	public final static String MMS_SONY_PACKAGENAME = "com.sonyericsson.conversations";
	public final static String BLUETOOTH_PACKAGENAME = "com.android.bluetooth";
	/** 分享主目标是否是应用自己 */
	public final static int shareApp = 0;
	/** 分享主目标是新闻 */
	public final static int shareNews = 1;

	/**
	 * 微信QQ没有带RAppId的时候。
	 */
	public final static int WXQQ_noAppId = 2000;
	/**
	 * 微信QQ带RAppId的时候。
	 */
	public final static int WXQQ_hasAppId = 2001;
	/**
	 * 新浪微博
	 */
	public final static int SinaWB = 2002;
	/**
	 * 没有接口回调时显示默认的分享内容
	 */
	public final static int DefaultShareContent = 2003;
	/**
	 * 分享内容
	 */
	public final static int ShareContent = 2004;
	/** 蜂窝二维码分享的名称 */
	public static  final String QRCODE_NAME = "qrcode_share";
}
