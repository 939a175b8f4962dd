/*
 * Lazily created singleton over one private SharedPreferences file, storing string, boolean and
 * long values under caller-given keys. The file and its editor are opened on the first read or
 * write, not in the constructor. One editor is reused for every save, and each save commits
 * synchronously.
 */
package com.jh.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomShared{
	private SharedPreferences sp ;
	private SharedPreferences.Editor editor;
	private Context mContext;
	public final static String TOASTNEWSDIALOG = "toastnewsdialog";
	public final static String RECOMMENTSREDDOT = "recommentsreddot";
	public final static String NETWORKDISCONNECT = "networkdisconnect";
	public final static String MOREEXTERTAL = "moreextertal";
	
	public static volatile CustomShared customShared = null;
	/**
	 * Only the context from the first call is kept; later calls return the same instance whatever
	 * context they pass. Double-checked locking on the volatile field stops concurrent first calls
	 * from creating two instances.
	 */
	public static CustomShared getIntance(Context context){
		if(customShared == null){
			synchronized (CustomShared.class) {
				if (customShared == null) {
					customShared = new CustomShared(context);
				}
			}
			
		}
		return customShared;
	}

	/**
	 * Because the constructor is public, direct construction creates a separate instance with its
	 * own lazily opened preferences.
	 */
	public CustomShared(Context mContext) {
		this.mContext = mContext ;
	}
	
	/**
	 * 保存String数值。
	 * **/
	public void saveString(String key,String value){
		initSharedPreferences();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 根据key获取String数值。
	 * **/
	public String getString(String key){
		initSharedPreferences();
		// A missing key yields an empty string here, false from getBoolean and 0 from getLong.
		return sp.getString(key, "");
	}
	
	/**
	 * 保存Boolean数值。
	 * **/
	public void saveBoolean(String key,boolean value){
		initSharedPreferences();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * 根据key获取Boolean数值。
	 * **/
	public boolean getBoolean(String key){
		initSharedPreferences();
		return sp.getBoolean(key, false);
	}
	
	/**
	 * 保存Long数值。
	 * **/
	public void saveLong(String key, long time){
		initSharedPreferences();
		editor.putLong(key, time);
		editor.commit();
	}
	
	public long getLong(String key){
		initSharedPreferences();
		return sp.getLong(key, 0);
	}
	/**
	 * 初始化SharedPreferences。
	 * **/
	private void initSharedPreferences(){
		// The null check makes the open happen only once. editor is created alongside sp, so it is
		// non-null whenever sp is.
		if(sp==null){
			sp = mContext.getSharedPreferences("allofthesp", Context.MODE_PRIVATE);
			editor = sp.edit();
		}
	}
}
