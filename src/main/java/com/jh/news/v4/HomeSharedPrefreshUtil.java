/*
 * Stores the home page's saved state on the device in several separate SharedPreferences files,
 * all opened in private mode through the application context taken from AppSystem when the single
 * shared instance is first built. The state kept is a custom address (url, name and store app id),
 * a last-modify time per class id, the time the app was last entered, a refresh time per column, a
 * viewed flag per part's rotating ad, a new-news flag per part and user, and first-enter flags per
 * type. Every write uses commit, so it reaches storage before the setter returns.
 */
package com.jh.news.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * home页面SharedPreferences辅助类
 */
public class HomeSharedPrefreshUtil {
	/**
	 * Application context captured once in the constructor and used for every preferences lookup.
	 */
	private Context context;

	/**
	 * Built on the first getInstance call and returned by every later call.
	 */
	private static HomeSharedPrefreshUtil instance;
	/**
	 * Read once when the class loads; the per-column news flags read the current id from the
	 * login service on each call instead.
	 */
	private static final String userId = ILoginService.getIntance().getLastUserId();
	/**
	 * 判断是否进入页面时刷新新闻列表标记名字
	 */
	private static final String PARTREFRESHTAG="PARTREFRESHTAG";
	/**
	 * PART_MODIFY_TIME is used as a file name, and LAST_INTOAPP_TIME is the key inside it.
	 */
	private static final String PART_MODIFY_TIME="part_modify_time";
	private static final String LAST_INTOAPP_TIME="last_intoapp_time";
	private static final String COLUMNREFRESHTIME = "columnrefreshtime";
	private static final String NEW_NEWS="new_news_message";//列表消息提示
	private static final String LOAD_MORE = "load_more";
	private final static String CUSTOM="custom";//自定制地址
	private static final String CUSTOM_URL="custom_url";
	private static final String CUSTOM_NAME="custom_name";
	private static final String CUSTOM_STORE_APPID="custom_store_appid";
	private static final String PART_TURN_ADS = "part_turn_ads";
	private static final String FIRST_ENTER = "firstenter";//判断第一次进入app标记名字
	private static final String LAST_MODIFY_TIME="last_modify_time";
	private HomeSharedPrefreshUtil() {
		context = AppSystem.getInstance().getContext();
	}

	public static HomeSharedPrefreshUtil getInstance() {
		if (instance == null) {
			instance = new HomeSharedPrefreshUtil();
		}
		return instance;
	}

	public void setCustom_url(String custom_url) {
		// The url, name and store app id share the CUSTOM file, so clearCustom wipes all three
		// together.
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(CUSTOM_URL, custom_url);
		editor.commit();
	}

	public void setCustom_name(String custom_name) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(CUSTOM_NAME, custom_name);
		editor.commit();
	}
	
	public void setCustom_appId(String custom_appId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(CUSTOM_STORE_APPID, custom_appId);
		editor.commit();
	}

	public String getCustom_url() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		// Yields the empty string when no url was ever saved or after clearCustom.
		return sharedPreferences.getString(CUSTOM_URL, "");
	}

	public String getCustom_name() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sharedPreferences.getString(CUSTOM_NAME, "");
	}
	
	public String getCustom_appId() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		return sharedPreferences.getString(CUSTOM_STORE_APPID, "");
	}

	public void clearCustom() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CUSTOM, Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}
	
	/**
	 * The class id itself is the key, so PARTREFRESHTAG holds one long per class and a repeated id
	 * overwrites the earlier time.
	 */
	public void setLastModifyTime(String classId, long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PARTREFRESHTAG, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(classId, time);
		editor.commit();
	}

	public long getLastModifyTime(String classId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PARTREFRESHTAG, Context.MODE_PRIVATE);
		// A class with no stored time reads as 0.
		long time = sharedPreferences.getLong(classId, 0);
		return time;
	}

	/**
	 * Kept in its own file, so it does not mix with the per-class times.
	 */
	public void setLastIntoAppTime(long time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PART_MODIFY_TIME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(LAST_INTOAPP_TIME, time);
		editor.commit();
	}

	public long getLastIntoAppTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PART_MODIFY_TIME, Context.MODE_PRIVATE);
		long time = sharedPreferences.getLong(LAST_INTOAPP_TIME, 0);
		return time;
	}

	
	public void setColumnRefreshTime(Date date, String className) {
		// Minute precision drops seconds, so a time of 09:05:59 is stored as "09:05" in the string
		// and reads back as 09:05:00.
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				COLUMNREFRESHTIME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(className, format.format(date));
		editor.commit();
	}

	/**
	 * Parses with the same pattern the setter writes, so the two must keep matching patterns.
	 */
	public Date  getColumnRefreshTime(String className) throws Exception {
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				COLUMNREFRESHTIME, Context.MODE_PRIVATE);
		String strTime= sharedPreferences.getString(className, "");
		// When nothing is stored for the column, the current time is returned rather than 0; a
		// malformed string makes parse throw out of this method.
		Date date = new Date();
		if(!TextUtils.isEmpty(strTime)){
			date = format.parse(strTime);
		}
		return date;
		
	}
	/**
	 * 设置j栏目下第一条轮播广告文章是否被浏览过，true以浏览过
	 * @param partId
	 * @param flag
	 */
	public void setPartHasTurnADs(String partId, boolean flag) {
		// Keyed by part id in its own file, so resetTurnAD can drop every part's flag in one
		// clear.
		SharedPreferences shPreferences = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		Editor editor = shPreferences.edit();
		editor.putBoolean(partId, flag);
		//提交修改
		editor.commit();
	}
	/**
	 * 获取j栏目下第一条轮播广告文章是否被浏览过，true以浏览过
	 * @param partId
	 * @return
	 */
	public boolean getPartHasTurnADs(String partId) {
		SharedPreferences shPreferences = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		// False, meaning not viewed, for a part never set or after resetTurnAD.
		return shPreferences.getBoolean(partId, false);
	}
	/**
	 * 重置轮播广告文章状态
	 */
	public void resetTurnAD() {
		SharedPreferences shPreferences = context.getSharedPreferences(PART_TURN_ADS, Context.MODE_PRIVATE);
		shPreferences.edit().clear().commit();
	}
	
	/**
	 * [该栏目有新闻更新]
	 * @param partId
	 * @param flag true:有新闻更新，false:无新闻更新
	 */
	public void setPartHasNewsMessage(String partId, boolean flag) {
		// The id of the user logged in at call time is added to the key, so flags are separate per
		// user; part "12" with user "u1" becomes "12_u1", and a null user id gives "12_null" by
		// string concatenation.
		partId = partId+"_"+ILoginService.getIntance().getLastUserId();
		SharedPreferences shPreferences = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		Editor editor = shPreferences.edit();
		editor.putBoolean(partId, flag);
		editor.commit();
	}

	/**
	 * Builds the same user-suffixed key as the setter, so a flag set under one user reads false
	 * after the user changes.
	 */
	public boolean getPartHasNewsMessage(String partId) {
		partId = partId+"_"+ILoginService.getIntance().getLastUserId();
		boolean hasNewsMessage = false;
		SharedPreferences shPreferences = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		hasNewsMessage = shPreferences.getBoolean(partId, false);
		return hasNewsMessage;
	}
	/**
	 * Removes only the current user's key; other users' flags for the same part stay, and the
	 * getter then returns false.
	 */
	public void clearPartMessage(String partId) {
		partId = partId+"_"+ILoginService.getIntance().getLastUserId();
		SharedPreferences shPreferences = context.getSharedPreferences(NEW_NEWS, Context.MODE_PRIVATE);
		Editor editor = shPreferences.edit();
		editor.remove(partId);
		editor.commit();
	}
	
	public void setFirstEnterTag(String type) {
		SharedPreferences shPreferences = context.getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE);
		Editor editor = shPreferences.edit();
		// Only false is ever stored, so the flag can be cleared but never set back to true through
		// this class.
		editor.putBoolean(type, false);
		editor.commit();
	}

	public boolean getFirstEnterTag(String type) {
		SharedPreferences shPreferences = context.getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE);
		// Defaults to true, so a type reads true until setFirstEnterTag has been called for it
		// once.
		return shPreferences.getBoolean(type, true);
	}
}
