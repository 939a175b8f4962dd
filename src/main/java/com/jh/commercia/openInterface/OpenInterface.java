/*
 * Exposes the commerce module to other components through IOpenInterface, using one eagerly
 * created instance that keeps no state of its own. Each method hands its work to the class that
 * owns it. Column parent names go to OneLevelColumnHelper, and read state and unread counts go to
 * RedPointManagement. Launch intents come from CommerciaActivity's static builders, and fragments
 * are built as new CommerciaFragment objects. The load-finish listener is stored on the
 * application object.
 */
package com.jh.commercia.openInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.Interface.ILoadFinish;
import com.jh.commercia.Interface.IOpenInterface;
import com.jh.commercia.activity.CommerciaActivity;
import com.jh.commercia.bean.User;
import com.jh.commercia.db.OneLevelColumnHelper;
import com.jh.commercia.db.RedPointManagement;
import com.jh.commercia.fragment.CommerciaFragment;
import com.jh.common.app.application.AppSystem;
import com.jh.templateinterface.interfaces.BaseFragment_;

public class OpenInterface implements IOpenInterface {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object.
     */
    private static OpenInterface instance = new OpenInterface() ;
    private String TAG = "OpenInterface" ;


    /**
     * Private, so the static field holds the only instance.
     */
    private OpenInterface(){
    }
    public static OpenInterface getInstance(){
        return instance ;
    }
    @Override
    public String getParentName(String onelevelname) {
        return OneLevelColumnHelper.getInstance().getParentName(onelevelname);
    }

    @Override
    public void queryData(Context context, Runnable runnable) {
        // The user is fetched from the application on every call, so the query runs against
        // whichever user is current at that moment.
        User user = CommerciaApplication.getUser_2();
        user.queryData(context , runnable);
    }

    @Override
    public Intent getCommerciaActivityIntent(Context mContext, String userId, String from,
                                             String bAppId, String title, String Id, String url, String backUrl) {
        return CommerciaActivity.getIntentDetail(mContext, userId, from, bAppId, title, Id, url, backUrl);
    }

    @Override
    public void saveState(String partId, String partListId) {
        RedPointManagement.getInstance().saveState(partId,partListId);
    }

    @Override
    public Intent getCommerciaActivityIntent2(Activity mContext, String title, String from, String bAppId, String id, String url) {
        return CommerciaActivity.getIntentDetail2(mContext, title, from, bAppId, id, url);
    }

    @Override
    public int getNoReadByLevelOne(String onelevelname) {
        return RedPointManagement.getInstance().getNoReadByLevelOne(onelevelname);
    }

    @Override
    public void clearPartInit() {

    }

    @Override
    public void setILoadFinish(ILoadFinish loadFinish) {
        // The listener is stored on the CommerciaApplication instance, which is resolved from
        // AppSystem's context, not on this object, so it persists however many times getInstance
        // is called.
        CommerciaApplication.getInstance(AppSystem.getInstance().getContext()).setILoadFinish(loadFinish);
    }

    @Override
    public BaseFragment_ getCommerciaFragment(String appID, String indexJsonStr, String title, int orderNo, int istatus,
                                        boolean createState1EntryData, String JsonStr, int typeStyleID,
                                              String associationCode,
                                             String sessionID,
                                              String comefrom) {
        // A new fragment is built on every call, and the arguments are passed through in the
        // constructor's order, so two calls never share a fragment.
        return new CommerciaFragment(appID,indexJsonStr,title,orderNo,istatus,createState1EntryData,JsonStr,typeStyleID,associationCode, sessionID,comefrom);
    }
}
