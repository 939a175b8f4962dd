/*
 * Keeps small web-flow flags in three private SharedPreferences files. The pay_from file holds
 * where a payment page was opened from, as a page name and a goods type. The load_order file holds
 * one boolean load flag, and the custom file holds a URL, a name and an app id for a customization
 * center. Every setter opens its file, writes one key and commits synchronously, every getter
 * reads with a default, and each clear method wipes its whole file. All calls go through one
 * lazily created instance whose context comes from AppSystem.
 */
package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;

public class WebSpUtil {
	
	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static WebSpUtil instance;
	
	/**
	 * Name of the preferences file shared by the pay-from name and type keys; the other groups use
	 * LOAD_ORDER_STATUS and CUSTOM as their file names.
	 */
	private static final String PAY_FROM = "pay_from";
	private static final String FROM_NAME = "from_name";
	private static final String FROM_TYPE = "from_type";
	private static final String LOAD_ORDER_STATUS = "load_order";
	private static final String ORDER_STATUS = "order_status";
	private static final String CUSTOM = "custom";
	private static final String CUSTOM_URL = "custom_url";
	private static final String CUSTOM_NAME = "custom_name";
	private static final String CUSTOM_STORE_APPID = "custom_store_appid";
	private Context context;

	/**
	 * 构造
	 */
	private WebSpUtil() {
		// Takes the context from AppSystem, so AppSystem must already hold one when getInstance is
		// first called.
		context = AppSystem.getInstance().getContext();
	}
	
	/**
	 * 单例
	 * 
	 * @return
	 */
	public static WebSpUtil getInstance() {
		if (instance == null) {
			instance = new WebSpUtil();
		}
		return instance;
	}
	
	/**
	 * 记录支付页面来自哪里（页面）
	 * 
	 * @param name
	 */
	public void setPayFromName(String name){
		SharedPreferences sp = context.getSharedPreferences(PAY_FROM,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(FROM_NAME, name);
		// commit writes to disk before returning, so a getter called right after this sees the new
		// value.
		editor.commit();
	}
	
	/**
	 * 获取支付页面来自哪里（页面）
	 * 
	 * @return
	 */
	public String getPayFromName(){
		SharedPreferences sp = context.getSharedPreferences(PAY_FROM, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no name has been stored or after
		// clearPayFromStatus.
		return sp.getString(FROM_NAME, "");
	}
	
	/**
	 * 记录支付页面来自哪里（商品类型）
	 * 
	 * @param name
	 */
	public void setPayFromType(String name){
		SharedPreferences sp = context.getSharedPreferences(PAY_FROM,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(FROM_TYPE, name);
		editor.commit();
	}
	
	/**
	 * 获取支付页面来自哪里（商品类型）
	 * 
	 * @return
	 */
	public String getPayFromType(){
		SharedPreferences sp = context.getSharedPreferences(PAY_FROM, Context.MODE_PRIVATE);
		return sp.getString(FROM_TYPE, "");
	}
	
	/**
	 * 清除所有支付来自的状态
	 */
	public void clearPayFromStatus(){
		SharedPreferences sp = context.getSharedPreferences(PAY_FROM, Context.MODE_PRIVATE);
    	// Clearing the whole pay_from file removes both the name and the type at once.
    	sp.edit().clear().commit();
	}
	
	/**
	 * 记录webView中的请求是否响应（app层）状态
	 */
	public void setLoad_Status(){
		SharedPreferences sp = context.getSharedPreferences(LOAD_ORDER_STATUS,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only ever stores true; the flag returns to false only when clearOrderStatus wipes the
		// file, after which getLoad_Status falls back to its default.
		editor.putBoolean(ORDER_STATUS,true);
		editor.commit();
	}
	
	/**
	 * 获取webView中的请求是否响应（app层）状态
	 * 
	 * @return
	 */
	public boolean getLoad_Status(){
		SharedPreferences sp = context.getSharedPreferences(LOAD_ORDER_STATUS, Context.MODE_PRIVATE);
		return sp.getBoolean(ORDER_STATUS, false);
	}
	
	/**
	 * 清除所有请状态
	 */
	public void clearOrderStatus(){
		SharedPreferences sp = context.getSharedPreferences(LOAD_ORDER_STATUS, Context.MODE_PRIVATE);
    	sp.edit().clear().commit();
	}
	
	/**
	 * 缓定制中心url
	 * 
	 * @param url
	 */
	public void setCustom_url(String url){
		// The three customization values share the custom file, so clearCustom resets the URL,
		// name and app id together.
		SharedPreferences sp = context.getSharedPreferences(CUSTOM,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_URL, url);
		editor.commit();
	}
	
	/**
	 * 缓定制中心名字
	 * 
	 * @param name
	 */
	public void setCustom_name(String name){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_NAME, name);
		editor.commit();
	}
	
	/**
	 * 进行定制时的appid
	 * 
	 * @param appId
	 */
	public void setCustom_appId(String appId){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_STORE_APPID, appId);
		editor.commit();
	}
	
	/**
	 * 获取定制中心外部地址
	 * 
	 * @return
	 */
	public String getCustom_url(){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_URL, "");
	}
	
	/**
	 * 获取定制中心名称
	 * 
	 * @return
	 */
	public String getCustom_name(){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_NAME, "");
	}
	
	/**
	 * 获取定制外部商户依照的APPID
	 * 
	 * @return
	 */
	public String getCustom_appId(){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_STORE_APPID, "");
	}
	
	/**
	 * 清除所有定制中心相关缓定信息
	 */
	public void clearCustom(){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
    	sp.edit().clear().commit();
	}

}
