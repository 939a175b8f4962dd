/*
 * Singleton that stores and reads a user-status code per owner id in SharedPreferences. The four
 * constants are the codes that callers write and compare against.
 */
package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UpdateOrgInfoUtils {
	
	public static final int IU_USER = 1;//	IU_USER客户
	public static final int IU_CUSTOMER_NPC = 2;//	客户经理
	public static final int IU_LOGIN_VISITOR = 3;//	IU_LOGIN_VISITOR登录游客
	public static final int IU_VISITOR = 4;//	IU_VISITOR非登录游客
	/**
	 * Created eagerly when the class loads; the private constructor makes getInstance the only way
	 * to obtain it.
	 */
	private static UpdateOrgInfoUtils instance = new UpdateOrgInfoUtils();
	
	public static UpdateOrgInfoUtils getInstance() {
		return instance;
		
	}
	
	private UpdateOrgInfoUtils() {};
	
	
	
	public void setUserStatusCode(Context mContext,String ownerid,int statusCode ){
		if (!TextUtils.isEmpty(ownerid)) {
			// Each owner id gets its own preferences file named after the id; an empty or null id
			// writes nothing.
			SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("UserStatusCodePublic", statusCode);
			// commit writes to disk synchronously before returning.
			edit.commit();
		}
		
	}
	
	public int getUserStatusCode(Context mContext,String ownerid){

		// No owner id means a visitor who is not logged in; an owner with no stored code gets the
		// logged-in-visitor code.
		if (TextUtils.isEmpty(ownerid)) {
			return UpdateOrgInfoUtils.IU_VISITOR;
		}
		SharedPreferences shared = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
		return shared.getInt("UserStatusCodePublic", UpdateOrgInfoUtils.IU_LOGIN_VISITOR); 
	}
	
	

}
