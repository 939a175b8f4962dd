/*
 * Keeps small per-user and per-app flags in SharedPreferences: which news items the current user
 * has marked, whether the current user has set a gold password, the app creator id, and a logo
 * name and url stored per owner id. The user-scoped entries read the login user id on every call,
 * so they follow a change of login.
 */
package com.jh.news.limit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;

public class LimitInfoSpUtil {
	
	private static final String APP_CREATOR = "app_creator";
	/**
	 * Built once when the class loads, using the app id available at that time.
	 */
	private static final String APP_CREATOR_ID = "app_creator_id_" + AppSystem.getInstance().getAppId();
	
	private static final String NEWS_READ_NEWSID = "news_read";
	
	private static final String USER_PASSWORD = "user_password";
	private static LimitInfoSpUtil instance;
	private Context context;
	
	private LimitInfoSpUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * The context from the first call is kept for the life of the process; later arguments are
	 * ignored.
	 */
	public static LimitInfoSpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LimitInfoSpUtil(context);
		}
		return instance;
	}
	
	
	
	public void setNewsHasRead(String newsId)
	{
		// One preferences file per user, named news_read_ plus the user id. For user u1 and news
		// 42 this writes key news_read_42 with value 42 into file news_read_u1.
		SharedPreferences sp = context.getSharedPreferences(NEWS_READ_NEWSID
				+ "_" + ILoginService.getIntance().getLoginUserId(),Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(NEWS_READ_NEWSID+"_"+ newsId, newsId);
		editor.commit();
	}
	
	public String getNewsGoldPaySuccess(String newsId)
	{
		SharedPreferences sp = context.getSharedPreferences(NEWS_READ_NEWSID
				+ "_" + ILoginService.getIntance().getLoginUserId(),Context.MODE_PRIVATE);
		// Returns the stored news id, or an empty string when this user has not marked that item.
		return sp.getString(NEWS_READ_NEWSID +  "_" + newsId, "");
	}
	
	public void setUserGoldPasswordSetStatus()
	{
		// Shared file with a per-user key; this method only sets true and nothing here clears it.
		SharedPreferences sp = context.getSharedPreferences(USER_PASSWORD,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("user_set_password_"+ ILoginService.getIntance().getLoginUserId(), true);
		editor.commit();

	}
	
	public boolean getUserGoldPasswordSetStatus()
	{
		SharedPreferences sp = context.getSharedPreferences(USER_PASSWORD,Context.MODE_PRIVATE);
		
		return sp.getBoolean("user_set_password_"+ILoginService.getIntance().getLoginUserId(), false);
	}
	
	public void setAppCreatorId(String id){
		// Stored under a key that includes the app id, so each app keeps its own creator id.
		SharedPreferences sp = context.getSharedPreferences(APP_CREATOR, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(APP_CREATOR_ID, id);
		editor.commit();
	}
	
	public String getAppCreatorId(){
		SharedPreferences sp = context.getSharedPreferences(APP_CREATOR,
				Context.MODE_PRIVATE);
		return sp.getString(APP_CREATOR_ID, "");
	}
	
	
	/**
	 * The logo methods use the owner id as the preferences file name and the context they are
	 * given, not the stored one.
	 */
	public String getLogoName(Context mContext,String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getString("logo_name", "");
	}

	public void setLogoName(Context mContext,String ownerid,String name) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("logo_name", name);
		edit.commit();
	}

	public String getLogoUrl(Context mContext,String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getString("logo_url", "");
	}

	public void setLogoUrl(Context mContext,String ownerid,String url){
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("logo_url", url);
		edit.commit();
	}

}
