/*
 * Key names and code values for ad settings. ADPLATFORM, ADPOS, ADTRAFFICRATE, ADAPPID and ADID
 * hold the same strings as the PlatformADDto field names.
 */
package com.jh.tccomponentinterface.constants;

public class TcADConstants {
	public static final String componentName = "tcad";

	public final static String ADPLATFORM = "adPlat";
	/**
	 * 平台：腾讯广點通
	 */
	public final static String ADPLATFORM_TENCENT = "0";
	
	/**
	 * 平台：百度
	 */
	public final static String ADPLATFORM_BAIDU = "1";
	
	/**
	 * The position codes below are string digits, "0" to "3", so compare them as strings with
	 * equals and not as numbers.
	 */
	public final static String ADPOS = "adPos";
	
	/**
	 * 位置：开屏
	 */
	public final static String ADPOS_SPLASH = "0";
	
	/**
	 * 位置：插屏
	 */
	public final static String ADPOS_INTERSTITIAL = "1";
	
	/**
	 * 位置：banner
	 */
	public final static String ADPOS_BANNER = "2";
	
	/**
	 * 位置：列表中
	 */
	public final static String ADPOS_RECOMMEND = "3";
	
	public final static String ADTRAFFICRATE = "adRate";
	
	public final static String ADAPPID = "adappid";
	
	public final static String ADID = "adId";
}
