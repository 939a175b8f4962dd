/*
 * Builds service URLs by appending fixed paths to base addresses from AddressConfig. The static
 * finals are computed once, at class initialization. So AddressConfig must already hold
 * "NewsAddress" and "FaceShareUrl" when HttpUtil is first used, and later address changes do not
 * reach these constants.
 */
package com.jh.template.utils;

import com.jh.common.app.application.AddressConfig;

public class HttpUtil {
	/***
	 * 新闻
	 */
	public static String getURL_BASE() {
        return AddressConfig.getInstance().getAddress("NewsAddress");
	}
	public final static String QUERYFIRSTPARTS = getURL_BASE()+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryFirstPartsAll";//查询推荐


    /*****
	 * 九宫格 背景图接口
	* */
	public final static String APPROVAL_BG_TRUE = AddressConfig.getInstance().getAddress("FaceShareUrl")+"Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppBackgroundImage";//公司后台背景图接口；
	public final static String APPROVAL_BG_FALSE = AddressConfig.getInstance().getAddress("FaceShareUrl")+"Pelmedor.AMP.App.SV.StartImgSV.svc/GetAppBackgroundImage";// 市场后台背景图接口；
}
