/*
 * Shows a short native toast with text supplied by page JavaScript, using the web view's context.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.webviewcomponent.view.PublicClientWebView;

/**
 * js调手机吐司方法接口
 */
public class MobileActionToast{
	
	/**
	 * 公共回看视图
	 */
	private PublicClientWebView publicClientWebView;
	
	/**
	 * 方法ID
	 */
	public static String ACTION = "MobileActionToast";
	
	/**
	 * 构造
	 * @param publicClientWebView
	 */
	public MobileActionToast(PublicClientWebView publicClientWebView){
		this.publicClientWebView = publicClientWebView;
	}
	
	@JavascriptInterface
	public void start(Object... param) {
		// The first argument is the message and any extra arguments are ignored. A call with no
		// arguments does nothing.
		if(param!=null&&param.length>0){
			String content  = (String) param[0];
			System.out.println("--手机端吐司");
			BaseToastV.getInstance(publicClientWebView.getContext()).showToastShort(content);
		}
	}
}
