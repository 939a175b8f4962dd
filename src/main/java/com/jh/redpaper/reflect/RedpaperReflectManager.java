/*
 * Gathers the static calls the red-paper screens make into other components. Some create objects
 * or run methods through BrateBex reflection, some fetch implementations by component and
 * interface name from ImplerControl, and some drive share views through a cast to IshareView. Most
 * of the code builds share texts: the getShareContentForNews builders fill a map keyed 2000 to
 * 2004, and getShortUrlShareContentForNews3 rebuilds the same texts and returns the one its type
 * picks. Each builder makes a base text, then a WXorQQ pair from a message cut to 100 characters,
 * then a SinaWB text trimmed to a 140-character budget.
 */
package com.jh.redpaper.reflect;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.callback.IGetInstance;
import com.jh.paymentcomponentinterface.callback.IPublicClientWebViewCallback;
import com.jh.paymentcomponentinterface.callback.IWebViewCallback;
import com.jh.publicContactinterface.CCStartChatInterface;
import com.jh.publicshareinterface.callback.ShareContentEvent;
import com.jh.publicshareinterface.callback.cancleButton;
import com.jh.publicshareinterface.interfaces.IGetView;
import com.jh.publicshareinterface.interfaces.IshareView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class RedpaperReflectManager {

	/**
	 * 通过反射获取webView对象
	 * return Object
	 */
	public static Object getPublicClientWebView(Context context) {
		// The constructor taking a Context is looked up by class name and invoked with the given
		// context; the instance comes back as a plain Object, so callers cast it themselves.
		Constructor webViewConstructorFlag = BrateBex.newInstance().getConstructor(
				"com.jh.util.view.PublicClientWebView", Context.class);
		Object mPublicClientWebViewFlag = BrateBex.newInstance().getInstance(
				webViewConstructorFlag, context);
		return mPublicClientWebViewFlag;
	}
	
	/**
     * 获取分享view
     * @param context
     * @return
     */
	public static IshareView getShareView(Context context){
		// The share component must have an IGetView registered, because the lookup result is used
		// directly.
		IGetView mIGetView = (IGetView) ImplerControl.getInstance().getImpl("share","IGetView",null);
		return mIGetView.getShareView(context);
	}
	
	public static void setGridView(View view, int theme, int spinnertheme){
		// Neither theme argument is read; the grid is always set with 3 and 10. Like every
		// IshareView helper here, the view passed in must implement IshareView or the cast throws
		// ClassCastException.
		IshareView shareView = (IshareView)view;
		shareView.setGridView(3, 10);
	}
	
	public static void setShareViewCancelButton(View view, cancleButton mcancleButton){
		IshareView shareView = (IshareView)view;
		shareView.setCancleButton(mcancleButton);
	}
	
	/**
	 * 获得WebJSFactory
	 * @param context
	 * @return
	 */
	public static IWebViewCallback getWebJsFactory(Context context){
		IGetInstance mIGetInstance=(IGetInstance) ImplerControl.getInstance().getImpl("payment","IGetInstance", null);
		// The payment component must have an IGetInstance registered; setWebView and
		// setWebViewCallback below take the object returned here.
		return mIGetInstance.getIWebViewCallback(context);
	}
	
	/**
	 * 接口方法实现
	 * @param webjsObject
	 * @param mWebView
	 */
	public static void setWebView(IWebViewCallback webjsObject, WebView mWebView){
		webjsObject.setWebView(mWebView);
	}
	
	public static void setWebViewCallback(IWebViewCallback webjsObject, 
			IPublicClientWebViewCallback mIPublicClientWebViewCallback){
		webjsObject.setCallback(mIPublicClientWebViewCallback);
	}
	
	/**
	 * 打开群聊界面
	 * @param context
	 * @param redpaperid
	 * @param title
	 */
	public static void startContactView(Context context, String redpaperid, String title){
		 CCStartChatInterface mCCStartChatInterface = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact",
				 CCStartChatInterface.class.getSimpleName(), null);
        // When no contact component is registered, the call does nothing.
        if (mCCStartChatInterface != null) {
        	mCCStartChatInterface.startGroupChat(context, redpaperid, title);
        }
	}
	
	public static void setShareContentInfo(View view, String shareGotoUrl, String shareTitle, 
			HashMap<Integer, String> shareContent, String shareIconUrl, 
			String shareNeiRong, String shareAppName, int shareType){
		IshareView shareView = (IshareView)view;
		// The -1 is passed in the slot after the app name, and shareType is forwarded unchanged,
		// e.g. 7 from ShowRedpaper2Share.
		shareView.setShareContentMap( shareGotoUrl, shareTitle, shareContent, shareIconUrl, shareNeiRong, shareAppName, -1, shareType);
	}
	
	public static void setShareContentEvent(View view, ShareContentEvent mr){
		IshareView shareView = (IshareView)view;
		shareView.setShareContentEvent(mr);
	}
	
	public static Object getShareSupportStatus(View view){
		 IshareView shareView = (IshareView)view;
		 // The Boolean is returned as an Object, so callers must cast it back.
		 Boolean mShareSupportStatus = shareView.checkSupportShare(); //判断是否支持分享
		 return mShareSupportStatus;
	}
	
	public static void shareToOthers(View view){
		 IshareView shareView = (IshareView)view;
		 shareView.shareContentToOthers();
	}
	
	/**
	 * 返回对话框设置
	 * @param webjsObject
	 * @param context
	 */
	public static void showPayBackDialog(Object webjsObject, Context context){
		// The method is looked up on WebJsBaseFactory by name and then run with webjsObject as its
		// receiver.
		Method createBackPaymentDialog = BrateBex.newInstance().getMethod(
    			"com.jh.util.callback.WebJsBaseFactory",
    			"createBackPaymentDialog", Context.class);
    	Object mcreateBackPaymentDialog = BrateBex.newInstance().execute(webjsObject, createBackPaymentDialog, context);
    	
    	// The dialog is shown only when the call returns an AlertDialog; any other result,
    	// including null, is ignored.
    	if(mcreateBackPaymentDialog != null && mcreateBackPaymentDialog instanceof AlertDialog){
    		AlertDialog dialogPayBack = (AlertDialog)mcreateBackPaymentDialog;
    		dialogPayBack.show();
    	}
	}
	
	/**
	 * 关闭不用的webView
	 * @param webjsObject
	 * @param mWebView
	 */
	public static void destoryWebView(Object webjsObject, WebView mWebView){
		// Runs destory(WebView) on webjsObject through reflection and drops whatever it returns.
		Method webjsobjectlflag = BrateBex.newInstance().getMethod(
    			"com.jh.util.callback.WebJsBaseFactory", "destory", WebView.class);
    	BrateBex.newInstance().execute(webjsObject, webjsobjectlflag, mWebView);
	}
	
	public static HashMap<Integer, String> getShareContentForNews3(
			String ser_jshareName, final String jshareWebPageUrl, String jshareTitle, 
			String jshareContentOne, String shareNeiRong, String jshareAppName) {
		HashMap<Integer, String> mContent = new HashMap<Integer, String>();
		// Key 2004 always holds the content text unchanged, whatever the message.
		mContent.put(2004, jshareContentOne);
		String j_mContent_SinaWB = "";
		String j_mContent_DefaultShareContent ="";
		
		// When the app name equals the title, the title is left out so it isn't repeated after the
		// hashtag; e.g. name "", app "A", title "T", content " " and url "u" give " #A#T u", while
		// title "A" gives " #A# u". A null app name takes the title branch and is written as
		// "null" by string concatenation.
		if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
		}else{
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
		}
		
		String j_mContent_WXorQQ_second = "";		
		String j_mContent_WXorQQ = "";
		
		// A null or empty message, or the literal "shareApp", counts as no message here, so the
		// WXorQQ pair falls back to the content text.
		if(!TextUtils.isEmpty(shareNeiRong) && !shareNeiRong.equals("shareApp")){
			// A message of up to 100 characters is used whole; a 120-character one keeps its first
			// 100 characters in both WXorQQ texts.
			if (shareNeiRong.length() <= 100) {
				j_mContent_WXorQQ_second = shareNeiRong;
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}				
			} else { // 超过100字符时截断
				j_mContent_WXorQQ_second = shareNeiRong.substring(0, 100);
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}
			}

		} else {
			
			if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			}else{
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			}
			// With no usable message, the 2001 text is just the content, e.g. " ".
			j_mContent_WXorQQ_second = jshareContentOne;
		}

		// The SinaWB text is rebuilt only when a message is present; otherwise it keeps the base
		// text set above.
		if (!TextUtils.isEmpty(shareNeiRong)) {
			if (shareNeiRong.equals("shareApp")) {// "shareApp" == shareNeiRong
				// For "shareApp" the title is always dropped, even when it differs from the app
				// name, e.g. " #A# u" instead of " #A#T u".
				j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			} else {
				// Limits the message so it fits within 140 minus the current Weibo text length. If
				// that text is already 140 or longer, the message is cut to nothing.
				// E.g. a 90-character text leaves 50
				// characters.
				if (shareNeiRong.length() > 140 - j_mContent_SinaWB.length()) {
					shareNeiRong = shareNeiRong.substring(0, Math.max(0, 140
							- j_mContent_SinaWB.length()));
				}
				// The trimmed message takes the place of the content text; the title rule is the
				// same as for the base text.
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			}
		}
		
		// Keys 2000 to 2003 receive the four built texts, and the map ends with five entries, 2000
		// to 2004.
		mContent.put(2000, j_mContent_WXorQQ); // 微信 QQ
		mContent.put(2001,j_mContent_WXorQQ_second);
		mContent.put(2002, j_mContent_SinaWB); // 新浪微博
		mContent.put(2003, j_mContent_DefaultShareContent);
		mContent.put(2002, j_mContent_SinaWB);
		
		return mContent;
	}
	
	/**
	 * Follows the same steps as getShareContentForNews3 but with no leading share name, so texts
	 * start at "#", e.g. "#A#T u".
	 */
	public static HashMap<Integer, String> getShareContentForNews2(final String jshareWebPageUrl, String jshareTitle, 
			String jshareContentOne, String shareNeiRong, String jshareAppName) {
		HashMap<Integer, String> mContent = new HashMap<Integer, String>();
		
		mContent.put(2004, jshareContentOne);
		String j_mContent_SinaWB = "";
		String j_mContent_DefaultShareContent ="";
		
		// Unlike the other builders, this starting SinaWB text always includes the title, while
		// the default text below drops it when it equals the app name.
		j_mContent_SinaWB = "#"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
		if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
			j_mContent_DefaultShareContent = "#"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
		}else{
			j_mContent_DefaultShareContent = "#"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
		}
		
		String j_mContent_WXorQQ_second = "";		
		String j_mContent_WXorQQ = "";
		
		// The WXorQQ pair follows the same message rules as getShareContentForNews3, just without
		// the name prefix.
		if(!TextUtils.isEmpty(shareNeiRong) && !shareNeiRong.equals("shareApp")){
			if (shareNeiRong.length() <= 100) {
				j_mContent_WXorQQ_second = shareNeiRong;
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = "#"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = "#"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}				
			} else { // 超过100字符时截断
				j_mContent_WXorQQ_second = shareNeiRong.substring(0, 100);
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = "#"+jshareAppName+"#" + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = "#"+jshareAppName+"#"+ jshareTitle + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}
			}

		} else {
			
			if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
				j_mContent_WXorQQ = "#"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			}else{
				j_mContent_WXorQQ = "#"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			}
			j_mContent_WXorQQ_second = jshareContentOne;
		}

		if (!TextUtils.isEmpty(shareNeiRong)) {
			if (shareNeiRong.equals("shareApp")) {// "shareApp" == shareNeiRong
				j_mContent_SinaWB = "#"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			} else {
				// The budget comes from the title-carrying text above, so a title equal to the app
				// name still takes room; e.g. a 60-character text leaves 80 characters for the
				// message.
				if (shareNeiRong.length() > 140 - j_mContent_SinaWB.length()) {
					shareNeiRong = shareNeiRong.substring(0, Math.max(0, 140
							- j_mContent_SinaWB.length()));
				}
				// The rebuilt text applies the title rule again, so when the title equals the app
				// name it drops out here even though it counted toward the budget.
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_SinaWB = "#"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_SinaWB = "#"+jshareAppName+"#" + jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			}
		}
		
		mContent.put(2000, j_mContent_WXorQQ); // 微信 QQ
		mContent.put(2001,j_mContent_WXorQQ_second);
		mContent.put(2002, j_mContent_SinaWB); // 新浪微博
		mContent.put(2003, j_mContent_DefaultShareContent);
		mContent.put(2002, j_mContent_SinaWB);
		
		return mContent;
	}
	
	/**
	 * Differs from getShareContentForNews3 only in the 2001 text, which is prefixed with the share
	 * name.
	 */
	public static HashMap<Integer, String> getShareContentForNews(
			String ser_jshareName, final String jshareWebPageUrl, String jshareTitle, 
			String jshareContentOne, String shareNeiRong, String jshareAppName) {
		
		HashMap<Integer, String> mContent = new HashMap<Integer, String>();
		mContent.put(2004, jshareContentOne);
		String j_mContent_SinaWB = "";
		String j_mContent_DefaultShareContent ="";
		
		if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
		}else{
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
		}
		
		String j_mContent_WXorQQ_second = "";		
		String j_mContent_WXorQQ = "";
		
		if(!TextUtils.isEmpty(shareNeiRong) && !shareNeiRong.equals("shareApp")){
			if (shareNeiRong.length() <= 100) {
				// E.g. name "N" and message "hi" give "Nhi" for key 2001, with no space or hashtag
				// between them.
				j_mContent_WXorQQ_second = ser_jshareName + shareNeiRong;

				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			} else { // 超过100字符时截断
				j_mContent_WXorQQ_second = ser_jshareName + shareNeiRong.substring(0, 100);
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}
			}

		} else {
			if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			}else{
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			}
			// The fallback 2001 text also carries the prefix, e.g. "N" plus content " " gives "N
			// ".
			j_mContent_WXorQQ_second = ser_jshareName + jshareContentOne;
		}

		if (!TextUtils.isEmpty(shareNeiRong)) {
			if (shareNeiRong.equals("shareApp")) {// "shareApp" == shareNeiRong
				j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			} else {
				// The budget is measured on the content-based text, prefix included, so a longer
				// share name leaves less room for the message.
				if (shareNeiRong.length() > 140 - j_mContent_SinaWB.length()) {
					shareNeiRong = shareNeiRong.substring(0, Math.max(0, 140
							- j_mContent_SinaWB.length()));
				}
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			}
		}
		
		mContent.put(2000, j_mContent_WXorQQ); // 微信 QQ
		mContent.put(2001,j_mContent_WXorQQ_second);
		mContent.put(2002, j_mContent_SinaWB); // 新浪微博
		mContent.put(2003, j_mContent_DefaultShareContent);
		mContent.put(2002, j_mContent_SinaWB);
		
		return mContent;
	}
	
	/**
	 * Registers a callback that the share view can use to rebuild a text around a short URL. Each
	 * request uses an empty share name and puts the short URL in place of the page URL; the icon
	 * argument is not used.
	 */
	public static void setShortUrlContentForNews(View view){
		IshareView shareView = (IshareView)view;
		shareView.setGetShortUrlContent(new IshareView.IShareShortUrlContent() {
			@Override
			public String getShareShortUrlContent(String shortUrl, String shareIconurl, String shareTitle,String shareContent, String shareMessage, String AppName, int id) {
				// The callback's shareMessage becomes the message, and id selects the returned
				// text, e.g. 2002 yields the SinaWB text.
				return getShortUrlShareContentForNews3("", shortUrl, shareTitle, shareContent, shareMessage, AppName, id);
			}
		});
	}
	
	/**
	 * 按分享平台获取短链接分享内容
	 * 
	 * @param jshareWebPageUrl
	 *            内容 URL
	 * @param jshareTitle
	 *            内容标题
	 * @param jshareContentOne
	 *            内容文字
	 * @return
	 */
	public static String getShortUrlShareContentForNews3(
			String ser_jshareName, final String jshareWebPageUrl, String jshareTitle, 
			String jshareContentOne, String shareNeiRong, String jshareAppName, int shareType) {
		// Builds the same texts as getShareContentForNews3 from the same inputs, but returns only
		// one of them.
		String j_mContent_SinaWB = "";
		String j_mContent_DefaultShareContent ="";
		
		if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareContentOne + jshareWebPageUrl;
		}else{
			j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			j_mContent_DefaultShareContent = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
		}
		
		String j_mContent_WXorQQ_second = "";		
		String j_mContent_WXorQQ = "";
		
		// A null or empty message, or "shareApp", again falls back to the content text for the
		// WXorQQ pair.
		if(!TextUtils.isEmpty(shareNeiRong) && !shareNeiRong.equals("shareApp")){
			if (shareNeiRong.length() <= 100) {
				j_mContent_WXorQQ_second = shareNeiRong;

				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			} else { // 超过100字符时截断
				j_mContent_WXorQQ_second = shareNeiRong.substring(0, 100);
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}else{
					j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong.substring(0,100) + jshareWebPageUrl;
				}
			}

		} else {
			if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			}else{
				j_mContent_WXorQQ = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + jshareContentOne + jshareWebPageUrl;
			}
			j_mContent_WXorQQ_second = jshareContentOne;
		}

		if (!TextUtils.isEmpty(shareNeiRong)) {
			if (shareNeiRong.equals("shareApp")) {// "shareApp" == shareNeiRong
				j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + jshareContentOne + jshareWebPageUrl;
			} else {
				// The same 140-character bound as the map builders, so a Weibo text of 140 or more
				// leaves no room for the message here too.
				if (shareNeiRong.length() > 140 - j_mContent_SinaWB.length()) {
					shareNeiRong = shareNeiRong.substring(0, Math.max(0, 140 - j_mContent_SinaWB.length()));
				}
				if(null != jshareAppName && jshareAppName.equals(jshareTitle)){
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#" + shareNeiRong + jshareWebPageUrl;
				}else{
					j_mContent_SinaWB = ser_jshareName + " #"+jshareAppName+"#"+ jshareTitle + shareNeiRong + jshareWebPageUrl;
				}
			}
		}
		
		// 2000, 2001 and 2002 each pick their own text; any other type, including 2004, gets the
		// default text rather than the bare content.
		if(shareType == 2000){
			return j_mContent_WXorQQ;
		}else if(shareType == 2001){
			return j_mContent_WXorQQ_second;
		}else if(shareType == 2002){
			return j_mContent_SinaWB;
		}
		return  j_mContent_DefaultShareContent;
	}

}
