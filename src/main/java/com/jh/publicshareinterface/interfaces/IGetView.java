package com.jh.publicshareinterface.interfaces;

import android.content.Context;

/**
 * 获取分享相关的视图
 * 
 */
public interface IGetView {

	/**
	 * 此extend为IGetView
	 */
	public final static String IGetView = "IGetView";

	/**
	 * @param context
	 */
	public  IshareView getShareView(Context context);

	/**
	 * @param context
	 */
	public  IShareToOthersView getShareToOthersView(Context context);

}
