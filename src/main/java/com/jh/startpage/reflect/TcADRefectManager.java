/*
 * Static helpers that look up the IShowAd implementation registered under "tcad" and forward
 * splash or banner ad requests to it, printing an error line when none is found.
 */
package com.jh.startpage.reflect;

import android.app.Activity;
import android.view.ViewGroup;

import com.jh.component.getImpl.ImplerControl;
import com.jh.tccomponentinterface.interfaces.IShowAd;

public class TcADRefectManager {

	public static void splashAD(Activity context, ViewGroup parentView,
			String ad_AppId, String startAd) {
		ImplerControl impl = ImplerControl.getInstance();
		IShowAd showAd = (IShowAd) impl.getImpl("tcad", "IShowAd", null);
		if (null != showAd) {
			// Argument order differs from this method's parameters: startAd is passed before
			// ad_AppId.
			showAd.splashAD(context, parentView, startAd, ad_AppId);
		}else{
			System.err.println("splashAD error");
		}
	}

	public static void bannerAD(Activity activity, ViewGroup parentView,
			String appKey, String bannerId) {
		ImplerControl impl = ImplerControl.getInstance();
		IShowAd showAd = (IShowAd) impl.getImpl("tcad", "IShowAd", null);
		if (null != showAd) {
			showAd.bannerAD(activity, parentView, appKey, bannerId);
		}else{
			System.err.println("bannerAD error");
		}
	}

}
