/*
 * Builds server addresses from AddressConfig; the icon URL is computed once at class
 * initialization, so later config changes don't reach it.
 */
package com.jh.startpage.utils;

import com.jh.common.app.application.AddressConfig;

public class HttpAddressUtil {

	/** 获取APPLOGO信息 */
	public static final String QUERYAPPICON = AddressConfig.getInstance().getAddress("FaceShareUrl") + "Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppById";

	public static String getURL_BASE() {
		return AddressConfig.getInstance().getAddress("NewsAddress");
	}

}
