/*
 * Persists small pieces of home-screen state in several private SharedPreferences files, through
 * one lazily created instance that holds the application context. The custom entry's URL, name and
 * app id share one file. The last modify time uses a file named by the paper id. Column refresh
 * times, turn-ad flags, news flags and first-enter flags each use their own file, keyed by column
 * or caller string. Every write goes through commit(), which writes synchronously. When nothing is
 * stored, reads fall back to "", 0, false, or true for the first-enter tag.
 */
package com.jh.commercia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeSharedPrefreshUtil {

	/**
	 * Created on the first getInstance call and reused afterwards, so AppSystem must already hold
	 * a context by then.
	 */
	private static HomeSharedPrefreshUtil instance;
	private Context context;
	private static final String LAST_MODIFY_TIME = "last_modify_time";
	private static final String PART_MODIFY_TIME = "part_modify_time";
	private static final String LAST_INTOAPP_TIME = "last_intoapp_time";
	private static final String COLUMNREFRESHTIME = "columnrefreshtime";
	private static final String LOAD_MORE = "load_more";

	private static final String PART_TURN_ADS = "part_turn_ads";

	private static final String NEW_NEWS = "new_news_message";

	private static final String CUSTOM = "custom";
	private static final String CUSTOM_URL = "custom_url";
	private static final String CUSTOM_NAME = "custom_name";
	private static final String CUSTOM_STORE_APPID = "custom_store_appid";
	private static final String FIRST_ENTER = "firstenter";

	/**
	 * Read once when the class is first loaded; the per-user news flags read the current id
	 * from the login service on each call instead.
	 */
	private static final String userId = ILoginService.getIntance().getLastUserId();

	private HomeSharedPrefreshUtil() {
		context = AppSystem.getInstance().getContext();
	}

	public static HomeSharedPrefreshUtil getInstance() {
		if (instance == null) {
			instance = new HomeSharedPrefreshUtil();
		}
		return instance;
	}

	/**
	 * The URL, name and app id all live in the CUSTOM file, so clearCustom wipes all three
	 * together.
	 */
	public void setCustom_url(String url) {

		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_URL, url);
		editor.commit();

	}

	public void setCustom_name(String name) {

		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_NAME, name);
		editor.commit();

	}

	public void setCustom_appId(String appId) {
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CUSTOM_STORE_APPID, appId);
		editor.commit();
	}

	public String getCustom_url() {
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_URL, "");

	}

	public String getCustom_name() {

		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_NAME, "");

	}
	public String getCustom_appId(){
		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sp.getString(CUSTOM_STORE_APPID, "");
	}

	public void clearCustom() {

		SharedPreferences sp = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		sp.edit().clear().commit();

	}

	/**
	 * 保存数据最后修改时间
	 * 
	 * @param paperid
	 * @param currentTimeMillis
	 */
	public void setLastModifyTime(String paperid, long currentTimeMillis) {
		// The paper id names the preferences file itself, so each paper gets a separate file
		// holding only this one key.
		SharedPreferences sp = context.getSharedPreferences(paperid, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_MODIFY_TIME, currentTimeMillis);
		editor.commit();
	}

	/**
	 * 取数据最后修改时间
	 * 
	 * @param paperid
	 */
	public long getLastModifyTime(String paperid) {
		SharedPreferences sp = context.getSharedPreferences(paperid, Context.MODE_PRIVATE);
		// Returns 0 if this paper never had a time saved.
		return sp.getLong(LAST_MODIFY_TIME, 0);
	}

	/**
	 * 设置进入app时间
	 * 
	 * @param currentTimeMillis
	 */

	public void setLastIntoAppTime(long currentTimeMillis) {

		// The entry time is stored in the PART_MODIFY_TIME file under its own key; the getter
		// returns 0 until this has been called once.
		SharedPreferences sp = context.getSharedPreferences(PART_MODIFY_TIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(LAST_INTOAPP_TIME, currentTimeMillis);
		editor.commit();

	}

	/**
	 * 取进入app时间
	 */
	public long getLastIntoAppTime() {
		SharedPreferences sp = context.getSharedPreferences(PART_MODIFY_TIME, Context.MODE_PRIVATE);
		return sp.getLong(LAST_INTOAPP_TIME, 0);
	}

	/**
	 * 保存刷新时间
	 * @param refreshtime
	 * @param partid
	 */
	public void setColumnRefreshTime(Date refreshtime, String partid) {
		// Only minutes are kept, so seconds are lost: 10:15:42 is saved as "... 10:15" and read
		// back as 10:15:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SharedPreferences sp = context.getSharedPreferences(COLUMNREFRESHTIME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(partid, format.format(refreshtime));
		editor.commit();
	}

	/**
	 * 取刷新时间
	 * @param partid
	 * @throws Exception
	 */
	public Date getColumnRefreshTime(String partid) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SharedPreferences sp = context.getSharedPreferences(COLUMNREFRESHTIME, Context.MODE_PRIVATE);
		String time = sp.getString(partid, "");
		// With nothing stored, this returns the current time rather than null; a stored string
		// that does not match the pattern makes parse throw.
		if(!TextUtils.isEmpty(time))
			return format.parse(time);
		else
			return new Date();
	}

	public void setPartHasTurnADs(String partId, boolean hasADs) {

		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The column id is used directly as the key, and resetTurnAD clears every column's flag at
		// once.
		editor.putBoolean(partId, hasADs);
		editor.commit();
	}

	public boolean getPartHasTurnADs(String partId) {

		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		return sp.getBoolean(partId, false);
	}

	public void resetTurnAD() {

		SharedPreferences sp = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	/**
	 * 设置每个栏目是否有最新消息
	 * @param partId
	 * @param hasNewsMessage
	 */
	public void setPartHasNewsMessage(String partId, boolean hasNewsMessage) {

		SharedPreferences sp = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// The key is part id plus "_" plus the current user id, so flags set under one user are not
		// seen under another.
		editor.putBoolean(partId + "_" + ILoginService.getIntance().getLastUserId(), hasNewsMessage);
		editor.commit();
	}

	/**
	 * 获取每个栏目是否有最新消息
	 * @param partId
	 */
	public boolean getPartHasNewsMessage(String partId) {

		SharedPreferences sp = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		// This must build the same key as the setter, so after the user changes, the earlier
		// user's flags read as false.
		return sp.getBoolean(partId + "_" + ILoginService.getIntance().getLastUserId(), false);
	}

	/**
	 * 清空每个栏目的消息
	 * @param partId
	 */
	public void clearPartMessage(String partId) {
		SharedPreferences sp = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes only the current user's flag for this column; other users' entries stay in the
		// file.
		editor.remove(partId + "_" + ILoginService.getIntance().getLastUserId());
		editor.commit();
	}

	/**
	 * 设置首页第一次进入的状态值
	 * @param str
	 */
	public void setFirstEnterTag(String str) {
		SharedPreferences sp = context.getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Always stores false, while the getter defaults to true, so a tag reads true until set
		// once and false ever after, unless the file is cleared.
		editor.putBoolean(str, false);
		editor.commit();
	}

	/**
	 * 获取首页是否是第一次进入
	 * @param str
	 */
	public boolean getFirstEnterTag(String str) {
		SharedPreferences sp = context.getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE);
		return sp.getBoolean(str, true);
	}

}
