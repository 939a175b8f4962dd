/*
 * Builds web service endpoint URLs by reading a base address from the AddressConfig singleton
 * under a named key on every call and appending a fixed service path. No separator is added
 * between them, so each configured base must supply its own trailing slash where the path has no
 * leading one.
 */
package com.jh.common.utils;

import com.jh.common.app.application.AddressConfig;

public class ShareUrls {

	
	
	public static String GetShareAppIds() {

		String shareAppIdsurl = AddressConfig.getInstance().getAddress("FaceShareUrl") + "Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetShareAppIds";
		return shareAppIdsurl;
	}
	
	/**
	 * Returns an empty string rather than an address; shortUrl() is the method that builds the
	 * short-URL endpoint.
	 */
	public static String GenShortUrl() {

		return "";
	}
	
	public static String AddPicFromUrl() {
		String addPicFromUrl = AddressConfig.getInstance().getAddress("IUSAddress") + "/Pelmedor.AMP.IUS.SV.IUSAddDataSV.svc/AddPicFromUrl";
		return addPicFromUrl;
	}
	
	public static String  ShareURL(){
		String ShareServiceUrl = AddressConfig.getInstance().getAddress("ShareAddr")+ "Pelmedor.AMP.SNS.SV.ShareSV.svc/ShareURL2";
		return ShareServiceUrl;
	}
	
	public static String shortUrl(){
		String shortUrl = AddressConfig.getInstance().getAddress("urlAddress") +  "Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl";
		return shortUrl;
	}
}
