/*
 * Builds service URLs by reading base addresses from AddressConfig under fixed keys and appending
 * endpoint paths. Every call reads the configuration again, nothing is cached here, and the paths
 * are appended with no separator added.
 */
package com.jh.pfc.util;

import com.jh.common.app.application.AddressConfig;

public class HttpUtil {

	public static String getURL_BASE() {
		return AddressConfig.getInstance().getAddress("NewsAddress");
	}

	public static String getURL_BASE_ORG() {
		return AddressConfig.getInstance().getAddress("OrgAddress");
	}

	public static String getURL_BASE_EBC() {
		return AddressConfig.getInstance().getAddress("EBCAddress");
	}

	public static String getURL_BASE_CBC() {
		return AddressConfig.getInstance().getAddress("CBCAddress");
	}

	/**
	 * Base shared by the menu-button and enterprise-info endpoints below.
	 */
	public static String getURL_BASE_ES() {
		return AddressConfig.getInstance().getAddress("CCPESAddress");
	}
	
	public static String getURL_BASE_API() {
		return AddressConfig.getInstance().getAddress("CCPAPIAddress");
	}


	/** 获取菜单按钮列表的地址 */
	public static String GETLISTBUTTON() {
		return getURL_BASE_ES() + "Pelmedor.AMP.CCP.SV.MenuSV.svc/GetListButton";
	}

	/** 获取企业信息的地址 */
	public static String COMPANY_NUMBER() {
		return getURL_BASE_ES()
				+ "Pelmedor.AMP.CCP.SV.MenuSV.svc/GetEnterpriseInfo";
	}
	
	/**
	 * 获取code的地址
	 * 
	 * @return
	 */
	public static String GETVIEWURLCODE() {
		return getURL_BASE_API() + "Pelmedor.AMP.OAPI.SV.AuthSV.svc/GetCode";
	}

	/** 获取组织结构的地址 */
	public static String GET_ORG() {
		return getURL_BASE_ORG() + "WorkItem/Index";
	}
}
