/*
 * Groups the component name and integer flags as interface constants, which are implicitly public
 * static final. Values repeat across groups, for example 0 for FirstPage, AdvertiseSingle and
 * AdvertiseBrowse, so a bare int does not tell which group it belongs to.
 */
package com.norradex.publicAdvertisementInterface.constants;

public interface AdsCommonData {

	
	public final static String COMPONENTNAME = "advertisement"; 
	
	/**
	 * 科目二页---发现页面自定义广告html调用
	 */
	public final static int LISTADVERTISEMENT_ITEM = 0x16;
	public final static int LISTADVERTISEMENT_ALLITEM = 0x17;
	
	/**
	 * 来源标志。 科目二，常见页---文章详情
	 */
	public final static int FirstPage = 0;
	/**
	 * 来源标志。 科目二，常见页---大广告
	 */
	public final static int RotatePage = 1;
	/**
	 * 来源标志。 科目二，常见页---底部 详情
	 */
	public final static int DetailsPage = 2;
	
	/**
	 * 是否正在展示大广告的标志 
	 */
	public final static int AdvertiseSingle = 0;
	public final static int AdvertiseMultiterm = 1;
	
	/**
	 * 浏览广告标记
	 */
	public final static int AdvertiseBrowse = 0;
	
	public final static int AdvertiseClick = 1;
	
}
