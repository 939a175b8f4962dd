/*
 * Builds account service endpoint URLs each time they are called, so a changed configured address
 * takes effect on the next call without caching.
 */
package com.jh.accountmanager;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;

public class AccountUrls {

    /**
     * 获取自己账号相关信息
     */
    public static String GetUserAccountNew() {
        return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/GetUserAccountNew";
    }

    /**
     * 账号改绑
     */
    public static String ChangeUserAccount() {
        // Joins the login service address, the package path and the method name with slashes.
        return ILoginService.getAddress() + "/"
                + ILoginService.getPackageAddress1() + "/"+"ChangeUserAccount";
    }

    /**
     * 账号改绑时的短信验证码
     */
    public static String ChangeAccountGenAuthCode() {
        return ILoginService.getAddress() + "/"
                + ILoginService.getPackageAddress1() + "/"+"ChangeAccountGenAuthCode";
    }

}
