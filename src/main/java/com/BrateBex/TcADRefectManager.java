package com.BrateBex;

import android.app.Activity;
import android.view.ViewGroup;

import com.jh.component.getImpl.ImplerControl;
import com.jh.tccomponentinterface.interfaces.IShowAd;

/**
 * 广点通广告位控制
 */
public class TcADRefectManager {

    /**
     * 广点通开屏广告位
     * 
     * @param context
     *            引用的Activity
     * @param splashView
     *            广告位
     * @param app_id
     *            App id
     * @param adPosId
     *            对应的 开屏广告唯一位置 id
     */
    public static void splashAD(Activity context, ViewGroup splashView,
	    String app_id, String adPosId) {

	// Both ad methods look up the "tcad" component per call; when none is registered they log to
	// stderr and show no ad.
	IShowAd controller = (IShowAd) ImplerControl.getInstance().getImpl(
		"tcad", "IShowAd", null);

	if (controller != null) {
	    controller.splashAD(context, splashView, app_id, adPosId);
	} else {
	    System.err.println("splashAD error");
	}
    }

    /**
     * 广点通横幅广告控制
     * 
     * @param context
     *            引用的Activity
     * @param bannerParentView
     *            内容广告位
     * @param app_id
     *            App id
     * @param adPosId
     *            对应的 横幅广告唯一位置 id
     */
    public static void bannerAD(Activity context, ViewGroup bannerParentView,
	    String app_id, String adPosId) {
	// Same lookup as splashAD; bannerParentView receives the banner from the implementation.
	IShowAd controller = (IShowAd) ImplerControl.getInstance().getImpl(
		"tcad", "IShowAd", null);

	if (controller != null) {
	    controller.bannerAD(context, bannerParentView, app_id, adPosId);
	} else {
	    System.err.println("bannerAD error");
	}
    }

}
