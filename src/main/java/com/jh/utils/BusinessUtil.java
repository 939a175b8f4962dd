/*
 * Builds the ads-wall page URL from the configured BTPAddress base and the app id, adding the user
 * id and session id only while a user is logged in.
 */
package com.jh.utils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;

public class BusinessUtil {

    public static String getAdsWallUrl() {
        String btpAddress = AddressConfig.getInstance().getAddress("BTPAddress");
        String appId = AppSystem.getInstance().getAppId();
        if (ILoginService.getIntance().isUserLogin()) {
            String userId = ILoginService.getIntance().getLoginUserId();
            String sessionId = ContextDTO.getCurrentSessionId();
            // The base is joined directly to "SetMobile/Index", so it must end with a slash; the
            // values are not URL-encoded, and changeOrg is the same fixed value in both branches.
            return btpAddress + "SetMobile/Index?srcAppId=" + appId + "&userId=" + userId +
                    "&sessionId=" + sessionId + "&changeOrg=" + "00000000-0000-0000-0000-000000000000";
        }
        return btpAddress + "SetMobile/Index?srcAppId=" + appId + "&changeOrg=" + "00000000-0000-0000-0000-000000000000";
    }
}
