/*
 * Gives callers static access to the advertisement component. Component-level actions (browse,
 * click, submit, custom page, creating the ad view) ask ImplerControl for an implementation under
 * the "advertisement" name. When the lookup returns null, they print an error to System.err
 * instead of acting. View-level actions cast a RelativeLayout to IAdvertisementView and call it
 * directly, so the layout must implement that interface, as the views built by
 * executeStartLoadAdvertiseAndSetAdvertiseShow do. executeStartHtmlActivity1 is the only method
 * that uses BrateBex, resolving a web activity by class name.
 */
package com.BrateBex;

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

public class AdvertisementReflection {
	/**
	 * Resolves NormalWebActivity by name and runs its startNormalActivity(Context, CusTomTable)
	 * through BrateBex. When the class cannot be resolved, nothing happens and no error is
	 * printed.
	 */
	public static void executeStartHtmlActivity1(Context context,
			CusTomTable customTable) {
		Class<?> htmlActivityClass = BrateBex.newInstance().getClass(
				"com.jh.normalwebcomponent.NormalWebActivity");
		if (htmlActivityClass != null) {
			Method cardInfoDtoMehtod = BrateBex.newInstance()
					.getMethod("com.jh.normalwebcomponent.NormalWebActivity",
							"startNormalActivity", Context.class,
							CusTomTable.class);
			// The Class object, not an instance, is passed as the invocation target.
			BrateBex.newInstance().execute(htmlActivityClass,
					cardInfoDtoMehtod, context, customTable);
		}
	}

	/**
	 * Passes the ad and its int type unchanged to the component's
	 * IBrowseAdvertise.browseAdvertise.
	 */
	public static void executeGetInstanceAndBrowseAdvertise(Context activity,
			AdvertiseResponseDTO advertiseBean, int type) {
		IBrowseAdvertise browseAdvertise = (IBrowseAdvertise) ImplerControl
				.getInstance().getImpl(
						"advertisement", "IBrowseAdvertise",
						null);
		if (browseAdvertise != null) {
			browseAdvertise.browseAdvertise(activity, advertiseBean, type);
		}else{
			System.err.println("--AdvertisementReflection.java "+"executeGetInstanceAndBrowseAdvertise error");
		}

	}

	/**
	 * Each view helper below casts the RelativeLayout to IAdvertisementView, so a layout that does
	 * not implement it fails with ClassCastException before any ad call is made.
	 */
	public static void executeSetAdvertiseShow(RelativeLayout advertiseView,
			AdvertiseShow advertiseShow, int adstype) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.setAdvertiseShow(advertiseShow, adstype);
	}

	public static void executeSetAdvertiseClick(RelativeLayout advertiseView,
			AdvertiseClick advertiseClick) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.setAdvertiseClick(advertiseClick);
	}

	public static void executeFillDataByContentPage(
			RelativeLayout advertiseView,
			List<?> advertisebeans) {

		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		// The wildcard list is passed on as a raw List, so its element type is not checked here.
		iAdvertiseView.FillDataByContentPage((List) advertisebeans);
	}

	public static void executeListenAdsInscreen(RelativeLayout advertiseView,
			int adsposition) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.listenAdsInscreen(adsposition);
	}

	public static void executeClickAdvertise(RelativeLayout advertiseView,
			AdvertiseResponseDTO advertisebean, int adstype) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.clickAdvertise(advertisebean, adstype);
	}

	/**
	 * Shares its name with the view-based overloads, but this one goes to the component's
	 * IBrowseAdvertise.clickAdvertise instead of a view.
	 */
	public static void executeClickAdvertise(Context activity,
			AdvertiseResponseDTO advertiseBean, int type) {
		IBrowseAdvertise browseAdvertise = (IBrowseAdvertise) ImplerControl
				.getInstance().getImpl(
						"advertisement", "IBrowseAdvertise",
						null);
		if (browseAdvertise != null) {
			browseAdvertise.clickAdvertise(activity, advertiseBean, type);
		}else{
			System.err.println("--AdvertisementReflection.java "+"executeClickAdvertise error");
		}

	}

	public static void executeClickAdvertise(RelativeLayout advertiseView) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		// Uses the fixed argument 0, the same value executeStartLoadAdvertiseAndSetAdvertiseShow
		// passes when it starts loading and registers the show callback.
		iAdvertiseView.clickAdvertise(0);
	}

	public static void executeSetAuthorId(RelativeLayout advertiseView,
			String authorId) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.setAuthorId(authorId);
	}

	public static void executeBrowseAdvertise(RelativeLayout advertiseView,
			int browseAdvertiseType) {
		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.browseAdvertise(browseAdvertiseType);
	}

	/**
	 * Gets a new ad view from IGetAdvertisementView and stretches it to MATCH_PARENT in both
	 * directions. It then starts loading with type 0, attaches the click listener and registers
	 * advertiseShow for type 0. When no component is found, the iAdvertiseView argument is
	 * configured and returned instead, so passing null in that case returns null.
	 */
	public static RelativeLayout executeStartLoadAdvertiseAndSetAdvertiseShow(
			Context context, RelativeLayout iAdvertiseView,
			AdvertiseShow advertiseShow, View.OnClickListener listener) {
		IGetAdvertisementView getAdvertisementView = (IGetAdvertisementView) ImplerControl
				.getInstance().getImpl(
						"advertisement",
						"IGetAdvertisementView", null);
		if (getAdvertisementView != null) {
			iAdvertiseView = (RelativeLayout) getAdvertisementView
					.getAdsViewForIndieApp(context);

		}else{
			System.err.println("--AdvertisementReflection.java "+"executeStartLoadAdvertiseAndSetAdvertiseShow error");
		}
		if (iAdvertiseView == null) {
			System.err.println("--AdvertisementReflection.java "
					+ "advertiseView==null");
		} else {
			ViewGroup.LayoutParams lp=iAdvertiseView.getLayoutParams();
			lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
			lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			iAdvertiseView.setLayoutParams(lp);
			IAdvertisementView ads = (IAdvertisementView) iAdvertiseView;
			ads.startLoadAdvertise(0);

			iAdvertiseView.setOnClickListener(listener);
			ads.setAdvertiseShow(advertiseShow, 0);
		}
		return iAdvertiseView;
	}

	public static void executeFillDataByFirstPage(
			RelativeLayout advertiseView,
			AdvertiseResponseDTO advertiseResponseDTO, String serviceProvider) {

		IAdvertisementView iAdvertiseView = (IAdvertisementView) advertiseView;
		iAdvertiseView.FillDataByFirstPage(advertiseResponseDTO,
				serviceProvider);
	}


	/**点击自定义页面*/
	public static void gotoCustomHtmlUrlActivity(Context context,CusTomTable ii) {
		// Copies six fields from the payment CusTomTable into a CusTomTable_AD, the type
		// gotoCustomPage accepts. A null ii throws NullPointerException at the first getter.
		CusTomTable_AD tableAD=new CusTomTable_AD();
		tableAD.setBgOrder(ii.getBgOrder());
		tableAD.setCusTomIconType(ii.getCusTomIconType());
                 tableAD.setHrefUrl(ii.getHrefUrl());
		tableAD.setName(ii.getName());
		tableAD.setOrder(ii.getOrder());
		tableAD.setRelationId(ii.getRelationId());

		IGoToCustomHtmlPage gotocustom = (IGoToCustomHtmlPage) ImplerControl
				.getInstance().getImpl(
						"advertisement", "IGoToCustomHtmlPage",
						null);
		if (gotocustom != null) {
			gotocustom.gotoCustomPage(context, tableAD);
		}else{
			System.err.println("--AdvertisementReflection.java "+"gotoCustomHtmlUrlActivity error");
		}
	}

	/**
	 * Performs only the view-creation step of executeStartLoadAdvertiseAndSetAdvertiseShow, with
	 * no layout, loading or listener setup. The argument view is returned as given when no
	 * IGetAdvertisementView is registered.
	 */
	public static RelativeLayout newInstanceAdsViewForIndieApp(
			RelativeLayout advertiseView, Context context) {

		IGetAdvertisementView getadview = (IGetAdvertisementView) ImplerControl
				.getInstance().getImpl(
						"advertisement",
						"IGetAdvertisementView", null);
		if (getadview != null) {
			advertiseView = (RelativeLayout) getadview
					.getAdsViewForIndieApp(context);
		}else{
			System.err.println("--AdvertisementReflection.java "+"newInstanceAdsViewForIndieApp error");
		}

		return advertiseView;
	}

	
	
	/** 提交广告信息**/
	public static void submitAdvertise(Context context,List<AdsSubmitRequestDTO> publicAdvertisementInfos){
		// The list is forwarded as given. With no ISubmitAdvertise registered, the submission is
		// dropped after the error is printed.
		ISubmitAdvertise adsubmit = (ISubmitAdvertise) ImplerControl
				.getInstance().getImpl(
						"advertisement",
						"ISubmitAdvertise", null);	
		if (adsubmit != null) {
			adsubmit.submitAdvertise(context, publicAdvertisementInfos);
			
		}else{
			System.err.println("--AdvertisementReflection.java "+"submitAdvertise error");
		}
	}

	/**
	 * Delegates to Components.hasAdvertisement. The other methods in this class do not consult it
	 * and rely on the lookup result instead.
	 */
	public static boolean hasAdvertisement() {
		return Components.hasAdvertisement();
	}
}
