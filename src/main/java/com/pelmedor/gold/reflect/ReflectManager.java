/*
 * Lets the gold module use the web view, payment, share and contact features of other components
 * without compiling against them. Some helpers resolve classes and methods by name through
 * BrateBex and call them reflectively. Others fetch an implementation from ImplerControl by
 * component and interface name. The share helpers take the share view as a plain View and cast it
 * to IshareView.
 */
package com.pelmedor.gold.reflect;

import android.app.AlertDialog;
import android.content.Context;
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

/**
 * 提供反射接口
 */
public class ReflectManager {

	/**
	 * Builds PublicClientWebView through BrateBex by class name, so this module has no
	 * compile-time dependency on it.
	 */
	public static Object getPublicClientWebView(
			Context context) {
		Object wvObject = null;

		Constructor<?> c = BrateBex
				.newInstance()
				.getConstructor(
						"com.jh.util.view.PublicClientWebView",
						android.content.Context.class);
		// Returns whatever BrateBex builds from the constructor and context, as an untyped Object
		// the caller has to cast.
		wvObject = BrateBex.newInstance()
				.getInstance(c, context);
		return wvObject;
	}

	public static IshareView getShareView(
			Context context) {
		// The share component has to provide an IGetView implementation; if the lookup returns
		// null, the call below throws.
		IGetView impl = (IGetView) ImplerControl.getInstance().getImpl("share", "IGetView", null);
		return impl.getShareView(context);
	}

	public static void setGridView(
			View shareObject, int numColumns,
			int maxItemNum) {
        // The View passed in has to implement IshareView, or this cast throws ClassCastException;
        // the same holds for each share helper below.
        IshareView ishareView = (IshareView) shareObject;
        ishareView.setGridView(3, 10);
	}

	public static void setShareViewCancelButton(
			View shareObject, cancleButton callback) {

        IshareView ishareView = (IshareView) shareObject;
        ishareView.setCancleButton(callback);
	}

	public static IWebViewCallback getWebJsFactory(
			final Context context) {
		// Returns null when no payment component provides IGetInstance, so callers need to check
		// before setWebView or setWebViewCallback, which call the factory directly.
		IGetInstance impl = (IGetInstance) ImplerControl.getInstance().getImpl("payment", "IGetInstance", null);
		if (impl != null) {
            return impl.getIWebViewCallback(context);
        }
		return null;
	}

	public static void setWebView(IWebViewCallback wvFactory,
			WebView mWebView) {
        wvFactory.setWebView(mWebView);

	}

	public static void setWebViewCallback(IWebViewCallback wvFactory,
			IPublicClientWebViewCallback wvCallback) {
        wvFactory.setCallback(wvCallback);
	}

    /**
     * 启动联系人页面
     * @param context
     * @param gmid
     * @param gmName
     */
    public static void startContactView(Context context, String gmid, String gmName) {
        CCStartChatInterface start = (CCStartChatInterface) ImplerControl.getInstance().getImpl("contact", CCStartChatInterface.class.getSimpleName(), null);
        // With no contact implementation available, nothing happens.
        if (start != null) {
            start.startGroupChat(context, gmid, gmName);
        }
    }

	public static void setShareContentInfo(
			View shareObject,
			String title,
			String description,
			HashMap<Integer, String> picUrlList,
			String defaultPic, String fileurl,
			String downLoadUrl, int contentType) {
        IshareView ishareView = (IshareView) shareObject;
        ishareView.setShareContentMap(title, description, picUrlList, defaultPic, fileurl, downLoadUrl, -1, contentType);
	}

	public static void setShareContentEvent(
			View shareObject, ShareContentEvent event) {
        IshareView ishareView = (IshareView) shareObject;
        ishareView.setShareContentEvent(event);
	}

    public static Object getShareSupportStatus(
            View shareObject) {
        IshareView ishareView = (IshareView) shareObject;
        return ishareView.checkSupportShare();
    }

	public static void shareToOthers(
			View shareObject) {
        IshareView ishareView = (IshareView) shareObject;
        ishareView.shareContentToOthers();
	}

	public static void showPayBackDialog(
			Object wvFactory, Context context) {
		// Looks up createBackPaymentDialog(Context) on WebJsBaseFactory by name and invokes it on
		// wvFactory with the given context.
		Method createBackPaymentDialog = BrateBex
				.newInstance()
				.getMethod(
						"com.jh.util.callback.WebJsBaseFactory",
						"createBackPaymentDialog",
						Context.class);
		Object alertObj = BrateBex.newInstance()
				.execute(wvFactory, createBackPaymentDialog,
						context);

		// Only an AlertDialog result is shown; null or any other object is ignored.
		if (alertObj != null && alertObj instanceof AlertDialog) {
			((AlertDialog) alertObj).show();
		}
	}

	public static void destoryWebView(
			Object wvFactory, WebView mWebView) {
		// Takes the same reflective route as showPayBackDialog, calling destory(WebView) on the
		// factory and discarding its result.
		Method destory = BrateBex.newInstance()
				.getMethod(
						"com.jh.util.callback.WebJsBaseFactory",
						"destory", WebView.class);
		BrateBex.newInstance().execute(wvFactory,
				destory, mWebView);
	}

}
