/*
 * Connects the start page to an advertisement component reached only through interfaces. Providers
 * are fetched from ImplerControl under the "advertisement" key and an interface name; each call is
 * forwarded only when one is found, otherwise a line is printed. The RelativeLayout obtained from
 * IGetAdvertisementView is held by callers and passed back into the execute methods, which cast it
 * to IAdvertisementView, so any other layout throws ClassCastException. One method reaches a web
 * activity by class name through BrateBex instead.
 */
package com.jh.startpage.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
import com.jh.brateBex.BrateBex;
import com.jh.paymentcomponentinterface.model.CusTomTable;
import com.norradex.publicAdvertisementInterface.bean.AdsSubmitRequestDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.bean.CusTomTable_AD;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseClick;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseShow;
import com.norradex.publicAdvertisementInterface.interfaces.IAdvertisementView;
import com.norradex.publicAdvertisementInterface.interfaces.IBrowseAdvertise;
import com.norradex.publicAdvertisementInterface.interfaces.IGetAdvertisementView;
import com.norradex.publicAdvertisementInterface.interfaces.IGoToCustomHtmlPage;
import com.norradex.publicAdvertisementInterface.interfaces.ISubmitAdvertise;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 作用：处理广告模块反射类
 */
public class AdvertisementReflection {
	/**
	 * Delegates to Components to tell whether an advertisement component is present.
	 */
	public static boolean hasAdvertisement() {
		return Components.hasAdvertisement();
	}
	
	/**
	 * Every execute method taking a view needs one implementing IAdvertisementView, or the cast
	 * fails.
	 */
	public static void executeBrowseAdvertise(RelativeLayout mAdvertiseView, int position) {
		((IAdvertisementView) mAdvertiseView).browseAdvertise(position);
	}
	
	/**
	 * Replaces the passed view with a fresh one from the provider when available, otherwise keeps
	 * the argument; it is returned because reassigning the parameter does not reach the caller.
	 */
	public static RelativeLayout executeStartLoadAdvertiseAndSetAdvertiseShow(Context ctx,RelativeLayout mAdvertiseView, AdvertiseShow mAdvertiseShow,View.OnClickListener onclickListener) {
		ImplerControl im = ImplerControl.getInstance();
		IGetAdvertisementView ia = (IGetAdvertisementView) im.getImpl("advertisement", "IGetAdvertisementView", null);
		if(ia != null){
			mAdvertiseView = (RelativeLayout)ia.getAdsViewForIndieApp(ctx);
		}else{
			System.out.println("--AdvertisementReflection.java executeStartLoadAdvertiseAndSetAdvertiseShow error");
		}
        if (mAdvertiseView == null) {
			System.out.println("--AdvertisementReflection.java advertiseView==null");
		}else{
			// Stretches the view to fill its parent, then starts loading at index 0 and registers
			// the click and show listeners; the view must already carry layout params, since null
			// params would throw here.
			ViewGroup.LayoutParams layoutParams = mAdvertiseView.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mAdvertiseView.setLayoutParams(layoutParams);
			((IAdvertisementView) mAdvertiseView).startLoadAdvertise(0);
			mAdvertiseView.setOnClickListener(onclickListener);
			((IAdvertisementView) mAdvertiseView).setAdvertiseShow(mAdvertiseShow,0);
		}
		return mAdvertiseView;
	}
	
	public static void executeFillDataByFirstPage(RelativeLayout mAdvertiseView, AdvertiseResponseDTO mAdvertisebean, String location) {
		((IAdvertisementView) mAdvertiseView).FillDataByFirstPage(mAdvertisebean,location);
	}
	
	/**
	 * The unchecked cast accepts any list; its elements must be AdvertiseResponseDTO when the
	 * component reads them.
	 */
	public static void executeFillDataByContentPage(RelativeLayout mAdvertiseView, List<?> advertisementInfos) {
		((IAdvertisementView) mAdvertiseView).FillDataByContentPage((List<AdvertiseResponseDTO>) advertisementInfos);
	}
	
	public static void executeSetAdvertiseClick(RelativeLayout mAdvertiseView,AdvertiseClick mAdvertiseClick) {
		((IAdvertisementView) mAdvertiseView).setAdvertiseClick(mAdvertiseClick);
	}
	
	public static void executeSetAdvertiseShow(RelativeLayout mAdvertiseView,AdvertiseShow mAdvertiseShow,int source) {
		((IAdvertisementView) mAdvertiseView).setAdvertiseShow(mAdvertiseShow,source);
	}
	
	/**
	 * Overloads: this one clicks index 0 on the view, the next passes an explicit item and type,
	 * and the Context one goes through IBrowseAdvertise rather than the view.
	 */
	public static void executeClickAdvertise(RelativeLayout mAdvertiseView) {
		((IAdvertisementView) mAdvertiseView).clickAdvertise(0);
	}
	
	public static void executeClickAdvertise(RelativeLayout mAdvertiseView, AdvertiseResponseDTO responseDTO, int adstype) {
		((IAdvertisementView) mAdvertiseView).clickAdvertise(responseDTO, adstype);
	}
	
	public static void executeListenAdsInscreen(RelativeLayout mAdvertiseView, int nonscroll) {
		((IAdvertisementView) mAdvertiseView).listenAdsInscreen(nonscroll);
	}
	
	public static void executeClickAdvertise(Context activity, AdvertiseResponseDTO advertiseBean,int focusImagePosition) {
		ImplerControl im = ImplerControl.getInstance();
        IBrowseAdvertise ia = (IBrowseAdvertise) im.getImpl(
	   			"advertisement", "IBrowseAdvertise", null);
        if(ia != null){
        	ia.clickAdvertise(activity, advertiseBean, focusImagePosition);
        }else{
        	System.out.println("--AdvertisementReflection.java executeClickAdvertise error");
        }
	}
	
	/**
	 * 设置广告的authorId
	 */
	public static void executeSetAuthorId(RelativeLayout advertiseView,String mAuthorId) {
		((IAdvertisementView) advertiseView).setAuthorId(mAuthorId);
	}
	
	/**
	 * 浏览广告
	 */
	public static void executeGetInstanceAndBrowseAdvertise(Context activity,AdvertiseResponseDTO advertiseBean,int picnum){
		ImplerControl im = ImplerControl.getInstance();
        IBrowseAdvertise ia = (IBrowseAdvertise) im.getImpl(
	   			"advertisement", "IBrowseAdvertise", null);
        if(ia != null){
        	ia.browseAdvertise(activity, advertiseBean, picnum);
        }else{
        	System.out.println("--AdvertisementReflection.java executeGetInstanceAndBrowseAdvertise error");
        }
	}
	
	/**
	 * 提交广告
	 */
	public static void submitAdvertise(Context activity,List<AdsSubmitRequestDTO> SubmitRequestDTOs){
		ImplerControl im = ImplerControl.getInstance();
        ISubmitAdvertise ia = (ISubmitAdvertise) im.getImpl(
	   			"advertisement", "ISubmitAdvertise", null);
        if(ia != null){
        	ia.submitAdvertise(activity, SubmitRequestDTOs);
        }else{
        	System.out.println("--AdvertisementReflection.java submitAdvertise error");
        }
	}
	
	/**
	 * Same lookup as the start-load method without layout or listener setup; returns the argument
	 * unchanged when no provider exists.
	 */
	public static RelativeLayout newInstanceAdsViewForIndieApp(RelativeLayout rlAdView,Context mContext){
		ImplerControl im = ImplerControl.getInstance();
        IGetAdvertisementView ip = (IGetAdvertisementView) im.getImpl("advertisement", "IGetAdvertisementView", null);
        if(ip != null){
        	rlAdView = (RelativeLayout) ip.getAdsViewForIndieApp(mContext);
        }else{
        	System.out.println("--AdvertisementReflection.java newInstanceAdsViewForIndieApp error");
        }
        return rlAdView;
	}
	
	/**
	 * Copies six fields of the payment module's CusTomTable into CusTomTable_AD, the type the
	 * provider's gotoCustomPage takes; mCusTomTable must be non-null.
	 */
	public static void gotoCustomHtmlUrlActivity(Context mContext, CusTomTable mCusTomTable){
		CusTomTable_AD table = new CusTomTable_AD();
		table.setBgOrder(mCusTomTable.getBgOrder());
		table.setCusTomIconType(mCusTomTable.getCusTomIconType());
		table.setHrefUrl(mCusTomTable.getHrefUrl());
		table.setName(mCusTomTable.getName());
		table.setOrder(mCusTomTable.getOrder());
		table.setRelationId(mCusTomTable.getRelationId());
		
		ImplerControl im = ImplerControl.getInstance();
        IGoToCustomHtmlPage ip = (IGoToCustomHtmlPage) im.getImpl(
	   			"advertisement", "IGoToCustomHtmlPage", null);
        if(ip != null){
        	ip.gotoCustomPage(mContext, table);
        }else{
        	System.out.println("--AdvertisementReflection.java gotoCustomHtmlUrlActivity error");
        }
		
	}
	
	/**
	 * 通过反射启动NormalWebActivity
	 */
	public static void executeStartHtmlActivity1(Context ctx,CusTomTable mCusTomTable){
		// When the class cannot be found the call is skipped without output; otherwise
		// startNormalActivity(Context, CusTomTable) is resolved and run through BrateBex with ctx
		// and the table.
		String normalCls = "com.jh.normalwebcomponent.NormalWebActivity";
		Class<?> ntc = BrateBex.newInstance().getClass(normalCls);
		if(ntc != null){
			Method m1 = BrateBex.newInstance().getMethod(normalCls,"startNormalActivity", Context.class,CusTomTable.class);
			BrateBex.newInstance().execute(ntc, m1,ctx,mCusTomTable);
		}
	}
}
