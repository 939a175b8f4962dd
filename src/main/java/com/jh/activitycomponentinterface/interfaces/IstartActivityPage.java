package com.jh.activitycomponentinterface.interfaces;

import android.content.Context;

/**
 * 启动活动接口
 */
public interface IstartActivityPage {
    /*接口名*/
    public static String interfaceName = "IstartActivityPage";

    /**
     * 启动活动
     * context 上下文
     */
    void startActivityPage(Context context);
}
