/*
 * Builds the service endpoint URLs and holds a few fixed names. Each URL method reads the current
 * base address from the AddressConfig singleton at the time of the call and appends a fixed
 * service path. A change to the configured address therefore shows up in later calls, which a
 * static final string would not do.
 */
package com.jh.common.constans;

import com.jh.common.app.application.AddressConfig;

public class Constants {
    /**
     * dialog调试
     */
    public static final boolean DEBUG = false;

    /**
     * The App-address methods through APP_CATEGORY_SEARCH all share the getAPPAddress base, and
     * they differ only in the operation name at the end of the path.
     */
    public static String GETRECOMMENDAPPSBYHOSTTYPE(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetRecommendAppsByHostType";
    }

    public static String GETAPPRANKBYHOSTTYPE(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppRankByHostType";
    }

    public static String GETAPPCATEGORYCOUNT(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppCategoryCount";
    }

    //应用中心搜索
    public static String APP_CENTER_SEARCH(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetSearchAppsByHostType";
    }

    //分类搜索
    public static String APP_CATEGORY_SEARCH(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/GetCategorySearchApps";
    }

    //登录
    public static String LOGIN(){
        return AddressConfig.getInstance().getCBCAddress()+"Pelmedor.AMP.CBC.SV.UserSV.svc/Login";
    }

    //记录用户行为
    public static String RECORDUSERBEHAVIOUR(){
        return AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserBehaviour";
    }

    //记录用户地址
    @Deprecated
    public static String RECORDUSERLOCATION(){
        // This deprecated endpoint shares the BRC base with RECORDUSERLOCATIONNEW below, but it
        // uses a different operation path.
        return AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordNewUserLocation";
    }

    //记录登录
    public static String RECORDUSERLOGIN(){
        return AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";
    }

    /**
     * This field is not final and is empty by default. Nothing in this class assigns it, so any
     * value it holds is set elsewhere at runtime.
     */
    public static String DIR_UPLOAD = "";

    /**
     * This is the action string for the notify receiver, and it must match on both the sending
     * side and the receiving side.
     */
    public static final String NOTIFYRECEIVER = "RECEIVER.ACTION.NOTIFY";

    //桌面推送
    public static final String MSG_SERVICE_NAME = "com.jh.service.message.MessageCenter";

    /**
     * Uses the App base address, like the app-center methods above, but appends the FileDownload
     * path instead of a service operation.
     */
    public static String APK_DOWNLOAD_URL(){
        return AddressConfig.getInstance().getAPPAddress()+"FileDownload";
    }
    public static String ADD_DOWNLOAD_APPCOUNT(){
        return AddressConfig.getInstance().getAPPAddress()+"Pelmedor.AMP.App.BP.AppManagerBP.svc/DownLoadApp";
    }
    public static String RECORDUSERLOCATIONNEW() {
        return AddressConfig.getInstance().getBRCAddress()+"Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLocationNewMethod";
    }
    //记录采集数据
    public static String RECORDCOLLECT(){

        // The base comes from the "MDAddress" configuration key and ends with the log query
        // parameter, so the caller appends the collected data right after it.
        return AddressConfig.getInstance().getAddress("MDAddress")+"?log=";
    }
}
