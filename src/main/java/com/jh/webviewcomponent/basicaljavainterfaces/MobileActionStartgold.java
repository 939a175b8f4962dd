/*
 * Opens a separately packaged screen through reflection when page JavaScript asks, so this code
 * has no compile-time link to that module. start looks the class up by name through BrateBex and
 * fetches its viewActivity(Context) method. It then invokes that method on a fresh instance with
 * the web view's context.
 */
package com.jh.webviewcomponent.basicaljavainterfaces;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jh.app.util.BaseToastV;
import com.jh.brateBex.BrateBex;
import com.jh.webviewcomponent.view.PublicClientWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * js调打开金币的方法接口
 */
public class MobileActionStartgold {
	
	/**
	 * 公共回看视图
	 */
	private PublicClientWebView publicClientWebView;
	
	/**
	 * 构造
	 * @param publicClientWebView
	 */
	public MobileActionStartgold(PublicClientWebView publicClientWebView){
		this.publicClientWebView = publicClientWebView;
	}


	/**
	 * 方法ID
	 */
	public static String ACTION = " ";

	/**
	 * 对外接口
	 * @param param result
	 */
	@JavascriptInterface
	public void start(Object... param) {
		System.out.println("--跳往金币");
		Class goldMainClass = BrateBex.newInstance().getClass("com.pelmedor.gold.GoldMainActivity");
		// A missing class shows a short toast. A class that is found but lacks the method leads to
		// nothing except the log lines.
		if(goldMainClass!=null){
			Method viewActivityMethod = BrateBex.newInstance().getMethod("com.pelmedor.gold.GoldMainActivity", "viewActivity",Context.class);
			if(viewActivityMethod!=null){
				try {
					// newInstance needs an accessible no-argument constructor. Each reflection
					// failure is caught and only printed.
					viewActivityMethod.invoke(goldMainClass.newInstance(),publicClientWebView.getContext());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				}
			}
		}else{
			BaseToastV.getInstance(publicClientWebView.getContext()).showToastShort("没有集成相关组件");
		}
		System.out.println("--去金币");
	}

}
