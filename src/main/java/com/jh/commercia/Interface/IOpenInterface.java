/*
 * Declares what the commercia module offers other modules. That covers parent-name and
 * unread-count lookups, saving and clearing column state, registering an ILoadFinish, and building
 * the Intents or the BaseFragment_ that open its news screens. queryData takes a Context and a
 * Runnable as its inputs.
 */
package com.jh.commercia.Interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.templateinterface.interfaces.BaseFragment_;

/**
 * 对外接口提供
 *
 */
public interface IOpenInterface {
	/**
	 * A string equal to the interface's own name, usable as a lookup key.
	 */
	public static final String IOpenInterface = "IOpenInterface";
    String getParentName(String partId);
    int getNoReadByLevelOne(String appId);
    void saveState(String oldCId, String newCId);
    void clearPartInit();
    void setILoadFinish(ILoadFinish loadFinish);
    Intent getCommerciaActivityIntent(Context context, String appId, String partId, String partName, String defaultDetailId,
                                      String flipItems, String pageTitle, String signUrl );
    Intent getCommerciaActivityIntent2(Activity activity, String appId, String cId, String cName,
                                       String oneItemValue, String pageTitle);
    /**
     * Builds an embeddable fragment rather than an Intent, taking ordering, source type and
     * template options as arguments.
     */
    BaseFragment_ getCommerciaFragment(String appId, String cId, String cName,
                                       int orderBy, int fromtype, boolean isUseNewId, String oneCName,
                                       int templateId,String backName,String defaultDetail,String cParentId);
    void queryData(Context context, Runnable run);
}
