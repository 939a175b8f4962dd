/*
 * Keeps chat drafts in the private "squarenotice" SharedPreferences file, behind a lazily made
 * singleton that also holds a RecommendsDAO.
 */
package com.jh.ssquare.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.ssquare.cache.RecommendsDAO;

/**
 * sp存储工具
 */
public class StoreUtils {

	private static StoreUtils instance;
	
	private static final String SQUARENOTICE = "squarenotice";
	private RecommendsDAO dao;
	
	
	/**
	 * Only the first call's context reaches the DAO; later contexts are ignored.
	 */
	public static StoreUtils getInstance(Context context){
		if(instance == null){
			instance = new StoreUtils(context);
		}
		
		return instance;
	}
	
	private StoreUtils(Context context){
		dao = new RecommendsDAO(context);
	}
	
	/**
	 * 保存草稿内容
	 */
	public void setChatDraft(Context mContext, String ownerid, String chatid, String content) {
		SharedPreferences sp = mContext.getSharedPreferences(SQUARENOTICE,Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// The key is chatid alone, so drafts from different owners with the same chat id overwrite
		// each other.
		edit.putString(chatid, content);
		edit.commit();
	}

	/**
	 * 获取草稿
	 */
	public String getChatDraft(Context mContext, String ownerid, String chatid) {
		SharedPreferences sp = mContext.getSharedPreferences(SQUARENOTICE,Context.MODE_PRIVATE);
		// Returns "" when no draft has been saved.
		return sp.getString(chatid, "");
	}


}
