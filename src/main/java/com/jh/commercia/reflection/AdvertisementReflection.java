/*
 * Connects the commerce screens to the advertisement component without compiling against its
 * implementation. There are two kinds of call. Ad views arrive as plain RelativeLayouts and are
 * cast to IAdvertisementView for each operation, so they must be views produced by the component,
 * for example through newInstanceAdsViewForIndieApp or
 * executeStartLoadAdvertiseAndSetAdvertiseShow. Service calls (submitting, opening custom HTML
 * pages, click handling without a view, creating views) look up an implementation by name from
 * ImplerControl under "advertisement" on every call. When no implementation is registered, a
 * service call prints a message and does nothing. hasAdvertisement lets callers check for the
 * component first.
 */
package com.jh.commercia.reflection;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jh.component.Components;
import com.jh.component.getImpl.ImplerControl;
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

import java.util.List;

public class AdvertisementReflection {


    /**-----------------------广告显示接口分割线-IAdvertisementView---------------------------------*/
    public static void executeSetAdvertiseShow(RelativeLayout rlAdvertisementView,
                                               AdvertiseShow advertiseShow,int posInList){
        // This cast throws ClassCastException unless the layout is a view created by the
        // advertisement component; the same requirement applies to every method here that takes a
        // RelativeLayout.
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.setAdvertiseShow(advertiseShow,posInList);
    }
    public static void executeSetAdvertiseClick(RelativeLayout rlAdvertisementView,
                                                AdvertiseClick advertiseClick){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.setAdvertiseClick(advertiseClick);
    }
    public static void executeFillDataByContentPage(RelativeLayout rlAdvertisementView,
                                                    List<?> adsAboutJsonBeans){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        // The raw List cast drops the wildcard so any element type is passed through unchanged;
        // the view itself interprets the elements.
        iAdvertisementView.FillDataByContentPage((List) adsAboutJsonBeans);
    }
    public static void executeListenAdsInscreen(RelativeLayout rlAdvertisementView,
                                                int position){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.listenAdsInscreen(position);
    }
    @SuppressWarnings("unchecked")
    public static void executeClickAdvertise(RelativeLayout rlAdvertisementView,
                                             AdvertiseResponseDTO advertiseBean,int adsPosition){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.clickAdvertise(advertiseBean,adsPosition);
    }
    /**
     * This overload needs no bean and always clicks the ad at position 0.
     */
    public static void executeClickAdvertise(RelativeLayout rlAdvertisementView){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.clickAdvertise(0);
    }
    public static void executeSetAuthorId(RelativeLayout rlAdvertisementView,
                                             String authorId){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.setAuthorId(authorId);
    }
    public static void executeBrowseAdvertise(RelativeLayout rlAdvertisementView,
                                              int postion){
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.browseAdvertise(postion);
    }


    /**-----------------------广告显示接口分割线-IGetAdvertisementView---------------------------------*/
    public static RelativeLayout executeStartLoadAdvertiseAndSetAdvertiseShow(Context mContext,
                                                                              RelativeLayout rlAdvertisementView,AdvertiseShow advertiseShow,View.OnClickListener onAdvertiseClick){
        // The lookup passes null as the default, so iGetAdvertisementView is null when the
        // component is not registered.
        IGetAdvertisementView iGetAdvertisementView = (IGetAdvertisementView) ImplerControl.getInstance()
                .getImpl("advertisement", "IGetAdvertisementView", null);
        if (iGetAdvertisementView != null) {
            // On success the caller's view is replaced by a fresh one from the component;
            // otherwise the passed-in view is kept and used below.
            rlAdvertisementView=(RelativeLayout) iGetAdvertisementView.getAdsViewForIndieApp(mContext);
        } else{
            System.out.println("--AdvertisementReflection.java executeStartLoadAdvertiseAndSetAdvertiseShow error");
        }
        // Null is returned when neither the component nor the caller supplied a view, so callers
        // must check the result.
        if(null==rlAdvertisementView){
            System.out.println("--AdvertisementReflection.java advertiseView==null");
            return null;
        }
        ViewGroup.LayoutParams lp = rlAdvertisementView.getLayoutParams();
        // Both dimensions are set to fill the parent before loading, so the ad occupies the whole
        // container it is placed in.
        lp.height = ViewGroup.LayoutParams.FILL_PARENT;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        rlAdvertisementView.setLayoutParams(lp);
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        // Loading starts at position 0, and the show callback is registered for the same position
        // 0. The click listener is attached to the layout itself, so a tap anywhere on it reaches
        // onAdvertiseClick.
        iAdvertisementView.startLoadAdvertise(0);
        rlAdvertisementView.setOnClickListener(onAdvertiseClick);
        iAdvertisementView.setAdvertiseShow(advertiseShow,0);
    return rlAdvertisementView;
    }

    /**-----------------------广告显示接口分割线-ISubmitAdvertise---------------------------------*/
    public static void submitAdvertise(Context context, List<AdsSubmitRequestDTO> adsSubmitInfos) {
        // Submission is skipped, with only a console message, when no ISubmitAdvertise is
        // registered, so the list is lost rather than queued.
        ISubmitAdvertise iSubmitAdvertise= (ISubmitAdvertise)ImplerControl.getInstance().
                getImpl("advertisement", "ISubmitAdvertise", null);
        if(null!=iSubmitAdvertise){
            iSubmitAdvertise.submitAdvertise(context,adsSubmitInfos);
        }else{
            System.out.println("--AdvertisementReflection.java submitAdvertise error");
        }
    }
    /**-----------------------广告显示接口分割线-IGoToCustomHtmlPage---------------------------------*/
// 根据HTML页签信息跳转页面
    public static void gotoCustomHtmlUrlActivity(Context context, CusTomTable customTable){
        // Copies the payment component's tab into the advertisement component's CusTomTable_AD,
        // because gotoCustomPage accepts only that type; only these six fields are carried across.
        CusTomTable_AD mCusAd = new CusTomTable_AD();
        mCusAd.setBgOrder(customTable.getBgOrder());
        mCusAd.setCusTomIconType(customTable.getCusTomIconType());
        mCusAd.setHrefUrl(customTable.getHrefUrl());
        mCusAd.setName(customTable.getName());
        mCusAd.setOrder(customTable.getOrder());
        mCusAd.setRelationId(customTable.getRelationId());

        // Looked up after the copy, so the conversion runs even when the component is missing and
        // nothing is opened.
        IGoToCustomHtmlPage iGoToCustomHtmlPage=
                (IGoToCustomHtmlPage) ImplerControl.getInstance().
                        getImpl("advertisement", "IGoToCustomHtmlPage", null);
        if(null!=iGoToCustomHtmlPage){
            iGoToCustomHtmlPage.gotoCustomPage(context,mCusAd);
        }else{
            System.out.println("--AdvertisementReflection.java gotoCustomHtmlUrlActivity error");
        }
    }


    /**
     * ----------------广告填充接口分割线--IBrowseAdvertise------
     */
    public static void executeClickAdvertise(Context mConext,AdvertiseResponseDTO advertiseBean,
                                             int adsPosition) {
        // Unlike the view-based executeClickAdvertise overloads, this one goes through the
        // IBrowseAdvertise service, so it needs only a context and the ad bean.
        IBrowseAdvertise iBrowseAdvertise = (IBrowseAdvertise) ImplerControl
                .getInstance().getImpl("advertisement",
                        "IBrowseAdvertise", null);
        if (null != iBrowseAdvertise) {
            iBrowseAdvertise.clickAdvertise(mConext,advertiseBean, adsPosition);
        } else {
            System.out
                    .println("--AdvertisementReflection.java executeClickAdvertise error");
        }
    }
    /**--------------------广告填充接口分割线------IGetAdvertisementView----*/
    public static RelativeLayout newInstanceAdsViewForIndieApp(RelativeLayout rlAdvertisementView, Context mContext) {
        // Unlike executeStartLoadAdvertiseAndSetAdvertiseShow, this only creates the view; it
        // neither resizes it nor starts loading.
        IGetAdvertisementView iGetAdvertisementView = (IGetAdvertisementView) ImplerControl.getInstance()
                .getImpl("advertisement", "IGetAdvertisementView", null);
        if (iGetAdvertisementView != null) {
            rlAdvertisementView=(RelativeLayout) iGetAdvertisementView.getAdsViewForIndieApp(mContext);
        } else{
            System.out.println("--AdvertisementReflection.java newInstanceAdsViewForIndieApp error");
        }
        // Returns the component's view when one was created, otherwise the view passed in, which
        // may itself be null.
        return rlAdvertisementView;
    }

    /**--------------------广告填充接口分割线------IAdvertisementView-----*/
    public static void executeFillDataByFirstPage(RelativeLayout rlAdvertisementView,
                                                  AdvertiseResponseDTO advertisebean, String strLoc) {
        // strLoc is forwarded unchanged with the bean, so its meaning is defined by the
        // component's FillDataByFirstPage.
        IAdvertisementView iAdvertisementView= (IAdvertisementView) rlAdvertisementView;
        iAdvertisementView.FillDataByFirstPage(advertisebean, strLoc);
    }

    public static boolean hasAdvertisement() {
        // Lets callers find out whether the advertisement component is present before using the
        // lookups above.
        return Components.hasAdvertisement();
    }
}
