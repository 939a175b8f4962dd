/*
 * Stores app-wide and per-user settings in Android SharedPreferences through one shared instance,
 * with most getter/setter pairs reading and writing a single key. Values are spread over several
 * preference files: a "common" file for app-wide flags, one file named after each owner id for
 * that user's settings, notice sync data, drafts and lock state, a "theme" file, an
 * "org_user_info" file that is mirrored into the OrgUserInfoDTO singleton, and a file holding a
 * message home class name. Every setter writes with commit(), which runs synchronously on the
 * caller's thread. A few methods combine stored values rather than return them:
 * isInNotificationTime checks the stored quiet-hours window against the clock, the two NewShow
 * methods compare a pair of timestamps, and isUserAuth combines an asset setting with the stored
 * auth code.
 */
package com.jh.ccp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.common.app.application.AppSystem;
import com.pelmedor.commonlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no instance state: every value is read from storage on each call, so no caller holds a
 * cached copy that could go stale.
 */
public class StoreUtils {
    
    /**
     * Created eagerly when the class is initialised, which the JVM does once and thread-safely;
     * the private constructor keeps it the only instance.
     */
    private static StoreUtils instance = new StoreUtils();
    /**
     * Key in the per-owner file; getAudioMode reads it with a default of false.
     */
    private static final String AUDIO_MODE = "audioMode";//是否听筒模式
    
    /**
     * Name of the app-wide preference file shared by the first-login flag, the login status and
     * the group flags.
     */
    private static final String COMMON = "common";//通用参数存储
    private static final String APP_THEME = "appTheme";//主题Id
    
    /**
     * Serves both as the preference file name and as the key inside that file, in setMsgHomePaper
     * and getMsgHomePaper.
     */
    public static final String WEICHAT_MESSAGE_HOME_PAPER = "WEICHAT_MESSAGE_HOME_PAPER";
    
    private StoreUtils() {
        
    }
    
    /**
     * Returns the eagerly created instance, so no locking is needed here.
     */
    public static StoreUtils getInstance() {
        return instance;
    }
    
    /**
     * 判断是否第一次登陆
     * @param mContext
     * @return boolean    返回类型
     */
    public boolean isFirstLogin(Context mContext){
    	
    	// A missing key yields true, so a fresh install counts as a first login until setHasLogin
    	// stores a value.
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	return sp.getBoolean("first_login",true);// 若不存在，返回true
    }
    
    /**
     * 设置是否已经登陆过
     * @param mContext
     * @param hasLogin
     */
    public void setHasLogin(Context mContext, boolean hasLogin){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// The argument is stored as given under "first_login", so isFirstLogin returns exactly the
    	// last value passed here.
    	edit.putBoolean("first_login", hasLogin);
    	// The boolean result of commit is not checked, here or in any other setter in this class.
    	edit.commit();
    }


    /**
     * Key in the common file; when absent, getUserStatus reads false.
     */
    private static final String USER_STATUS = "userStatus";
    
    /**
     * 获取用户登录状态
     * @param mContext
     * @return boolean    返回类型
     */
    public boolean getUserStatus(Context mContext){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	return sp.getBoolean(USER_STATUS,false);// 若不存在，返回false
    }
    
    /**
     * 设置用户登录状态
     * @param mContext
     * @param userStatus
     */
    public void setUserStatus(Context mContext, boolean userStatus){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(USER_STATUS, userStatus);
    	edit.commit();
    }
    
    /**
     * 判断群组是否关闭
     * @param mContext
     * @param groupId
     * @return boolean    返回类型
     */
    public boolean isFindGroup(Context mContext, String groupId){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	// The group id itself is the key, so it shares the common file's key space with
    	// "first_login" and "userStatus"; an unknown group reads false.
    	return sp.getBoolean(groupId,false );// 若不存在，返回false
    }
    
    /**
     * 设置群组关闭状态
     * @param mContext
     * @param groupId
     * @param isFind
     */
    public void setFindGroup(Context mContext, String groupId, boolean isFind){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(COMMON, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Written under the raw group id; a group id equal to another key in this file would
    	// overwrite that setting.
    	edit.putBoolean(groupId, isFind);
    	edit.commit();
    }
    
    /**
     * 是否开启新消息通知
     * @param mContext
     * @param ownerid
     * @return boolean    返回类型
     */
    public boolean isNewInform(Context mContext, String ownerid){
    	
    	// Each owner id names its own file, so these three notification switches are per user, and
    	// all default to true when unset.
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	return sp.getBoolean("isNewInform",true);// 若不存在，返回true
    }
    
    /**
     * 是否打开震动
     * @param mContext
     * @param ownerid
     * @return boolean    返回类型
     */
    public boolean isShake(Context mContext, String ownerid){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	return sp.getBoolean("isShake",true);// 若不存在，返回true
    }
    
    /**
     * 是否打开提示音
     * @param mContext
     * @param ownerid
     * @return boolean    返回类型
     */
    public boolean isPromptTone(Context mContext, String ownerid){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	return sp.getBoolean("isPromptTone",true);// 若不存在，返回true
    }
    
    /**
     * 保存是否开启新消息通知
     * @param mContext
     * @param ownerid
     * @param isNewInform
     */
    public void saveStateNewInform(Context mContext, String ownerid, boolean isNewInform){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Same file and key as isNewInform, so a value saved here is what isNewInform returns for
    	// this owner.
    	edit.putBoolean("isNewInform", isNewInform);
    	edit.commit();
    }
    
    /**
     * 保存是否打开震动
     * @param mContext
     * @param ownerid
     * @param isShake
     */
    public void saveStateShake(Context mContext, String ownerid, boolean isShake){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean("isShake", isShake);
    	edit.commit();
    }
    
    /**
     * 保存是否打开提示音
     * @param mContext
     * @param ownerid
     * @param isPromptTone
     */
    public void saveStatePromptTone(Context mContext, String ownerid, boolean isPromptTone){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean("isPromptTone", isPromptTone);
    	edit.commit();
    }
    
    /**
     * 获取单选按钮的状态
     * @param mContext
     * @param ownerid
     * @return int    返回类型
     */
    public int getButtonState(Context mContext, String ownerid){
    	
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	// Returns 0 when saveStateButton has never stored a value for this owner.
    	return sp.getInt("which",0);
    }

    /**
     * 保存单选按钮的状态
     * @param mContext
     * @param ownerid
     * @param which
     */
    public void saveStateButton(Context mContext, String ownerid, int which){
    	
    	// Any int is stored without a range check and returned unchanged by getButtonState.
    	SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putInt("which", which);
    	edit.commit();
    }
    
	/**
	 * 获取OA免打扰的起始时间
	 * 
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public String getStartTime(Context mContext, String ownerid) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Stored as text in the HH:mm form that isInNotificationTime parses; with nothing saved
		// the window starts at 22:00.
		return sp.getString("mStartTime", "22:00");
	}
	
	/**
	 * 获取OA免打扰的结束时间
	 * 
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public String getEndTime(Context mContext, String ownerid) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Default end of 08:00, which together with the 22:00 default start gives a window that
		// crosses midnight.
		return sp.getString("mEndTime", "08:00");
	}
    
	/**
	 * 保存OA免打扰的起始时间
	 * 
	 * @param mContext
	 * @param ownerid
	 * @param startTime
	 */
	public void saveStartTime(Context mContext, String ownerid, String startTime) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// No format check is done here; a value that SimpleDateFormat("HH:mm") cannot parse makes
		// isInNotificationTime return false.
		edit.putString("mStartTime", startTime);
		edit.commit();
	}
	
	/**
	 * 保存OA免打扰的结束时间
	 * 
	 * @param mContext
	 * @param ownerid
	 * @param endTime
	 */
	public void saveEndTime(Context mContext, String ownerid, String endTime) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("mEndTime", endTime);
		edit.commit();
	}

	/**
	 * 获取信息是否被屏蔽
	 * 
	 * @param mContext
	 * @param ownerid
	 * @param id
	 * @return
	 */
	public boolean getIsShield(Context mContext, String ownerid, String id) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// The key is the id with "Shield" appended, e.g. id "g1" reads key "g1Shield"; unset means
		// not shielded.
		return sp.getBoolean(id + "Shield", false);// 若不存在，返回false
	}

	/**
	 * 保存信息是否被屏蔽
	 * 
	 * @param mContext
	 * @param ownerid
	 * @param isShield
	 * @param id
	 */
	public void saveIsShield(Context mContext, String ownerid,
			boolean isShield, String id) {

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Uses the same composed key as getIsShield, so the suffix must stay identical in both
		// methods.
		edit.putBoolean(id + "Shield", isShield);
		edit.commit();

	}
	
	/** 
	 * 判断当前时间是否处于起始时间与结束时间之间（可跨天）
	 * 起始或结束时间为空时返回true，两者相同时返回false
	 * @param mContext
	 * @param ownerid
	 * @return  
	 */
	public boolean isInNotificationTime(Context mContext, String ownerid){

		// Starts as false and stays false if parsing throws, because both catch blocks only print
		// the stack trace.
		boolean isnotificationHours = false;
		try {

			String start = getStartTime(mContext, ownerid);
			String end = getEndTime(mContext, ownerid);
			// An empty stored start or end makes every moment count as inside the window.
			if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
				isnotificationHours = true;
				return isnotificationHours;
			}
			// Equal start and end, e.g. both "08:00", define an empty window and return false
			// before any parsing.
			if (start.equals(end)) {
				return isnotificationHours;
			}
			// Parsing with only hours and minutes puts every value on the same base day, so the
			// comparisons below are by time of day alone.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date dateStart = formatter.parse(start);
			Date dateEnd = formatter.parse(end);
			// The current time is formatted and re-parsed to drop its date and seconds, putting it
			// on the same base day as start and end; e.g. 23:41:07 becomes 23:41.
			String x = formatter.format(new Date());
			Date curDate = formatter.parse(x);
			// Same-day window, e.g. start 09:00, end 17:00: now 12:00 gives true; before() is
			// strict, so exactly 09:00 or 17:00 gives false.
			if (dateStart.before(dateEnd)) {// 不跨天
				if (dateStart.before(curDate) && curDate.before(dateEnd)) {
					isnotificationHours = true;
				} else {
					isnotificationHours = false;
				}
			} else {// 跨天
				// Window crossing midnight, e.g. start 22:00, end 08:00: now 07:30 passes this
				// first test and gives true, now 23:00 passes the next test, and now 12:00 fails
				// both and gives false.
				if (curDate.before(dateEnd)) {// 在今天的结束时间之前
					isnotificationHours = true;
				} else if (dateStart.before(curDate)) {// 晚上开始了
					isnotificationHours = true;
				} else {
					isnotificationHours = false;
				}
			}
		} catch (ParseException e) {

			e.printStackTrace();
		} catch (Exception e) {
			// Any other exception raised inside the try, such as a null context reaching
			// getStartTime, also leaves the result false.
			e.printStackTrace();
		}
		return isnotificationHours;
	}
	
	
	/**
	 * 保存草稿箱内草稿信息
	 * @param mContext
	 * @param ownerid
	 * @param chatid
	 * @param content
	 */
	 public void setChatDraft(Context mContext, String ownerid, String chatid, String content)
	{

		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// The chat id itself is the key in the owner's file, the same file that holds that user's
		// settings; getChatDraft reads it back with "" when absent.
		edit.putString(chatid, content);
		edit.commit();
	}
	
	/**
	 * 获取最后一次同步通知的时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long getNoticeGetTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Compared with "new_notice_time" in getNoticeNewShow; 0 when unset.
		return sp.getLong("get_notice_time", 0);
	}
	
	/**
	 * 获取最后一次同步异地登陆提醒的时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long geForeigntNoticeGetTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Compared with "foreign_new_notice_time" in getForeignNoticeNewShow; 0 when unset.
		return sp.getLong("foreign_get_notice_time", 0);
	}
	
	/**
	 * 设置通知最新时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setNoticeNewTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Read back only inside getNoticeNewShow, where it is compared with "get_notice_time".
		edit.putLong("new_notice_time", time);
		edit.commit();
	}
	
	/**
	 * 设置异地通知和异地提醒最新时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setForeignNoticeNewTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Read back only inside getForeignNoticeNewShow, where it is compared with
		// "foreign_get_notice_time".
		edit.putLong("foreign_new_notice_time", time);
		edit.commit();
	}
	
	/**
	 * 设置通知开始显示的消息时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setNoticeMessageShowTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Read by getNoticeMessageShowTime, which returns 0 when nothing has been stored.
		edit.putLong("notice_message_show_time", time);
		edit.commit();
	}
	/**
	 * 获取一次登录最近的消息时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long getNoticeMessageShowTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getLong("notice_message_show_time", 0);
	}
	
	
	/**
	 * 设置通知最后一条messageId
	 * @param mContext
	 * @param ownerid
	 * @param messageId
	 */
	public void setNoticeMessageLast(Context mContext, String ownerid, String messageId){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("notice_message_last", messageId);
		edit.commit();
	}
	
	/**
	 * 获取通知最后一条messageId
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public String getNoticeMessageLast(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Returns "" when no message id has been stored for this owner.
		return sp.getString("notice_message_last", "");
	}
	
	/**
	 * 设置异地登陆提醒最后一条messageId
	 * @param mContext
	 * @param ownerid
	 * @param messageId
	 */
	public void setForeignNoticeMessageLast(Context mContext, String ownerid, String messageId){
		
		// The foreign keys mirror the plain notice keys with a "foreign_" prefix, so the two
		// streams keep separate last id, times and show time in the same owner file.
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("foreign_notice_message_last", messageId);
		edit.commit();
	}
	
	/**
	 * 获取异地提醒最后一条messageId
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public String getForeignNoticeMessageLast(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getString("foreign_notice_message_last", "");
	}
	
	/**
	 * 设置异地登陆提醒开始显示的消息时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setForeignNoticeMessageShowTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong("foreign_notice_message_show_time", time);
		edit.commit();
	}
	
	/**
	 * 获取一次登录最近的消息时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long getForeignNoticeMessageShowTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getLong("foreign_notice_message_show_time", 0);
	}
	
	/**
	 * 设置通知最后一条时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setNoticeMessageTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Read by getNoticeMessageTime, which returns 0 when unset.
		edit.putLong("notice_message_time", time);
		edit.commit();
	}
	
	/**
	 * 获取通知最后一条时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long getNoticeMessageTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getLong("notice_message_time", 0);
	}
	
	/**
	 * 设置异地登陆提醒最后一条时间
	 * @param mContext
	 * @param ownerid
	 * @param time
	 */
	public void setForeignNoticeMessageTime(Context mContext, String ownerid, long time){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong("foreign_notice_message_time", time);
		edit.commit();
	}
	
	/**
	 * 获取异地登陆提醒最后一条时间
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public long getForeignNoticeMessageTime(Context mContext, String ownerid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		return sp.getLong("foreign_notice_message_time", 0);
	}
	
	
	/**
	 * 判断是否含有最新通知
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public boolean getNoticeNewShow(Context mContext, String ownerid){
		boolean show = false;
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Returns true when the new-notice time is not later than the last fetch time: new 100 and
		// fetched 100 gives true, new 150 and fetched 100 gives false; with neither stored, both
		// are 0 and the result is true.
		long time1 = sp.getLong("new_notice_time", 0);
		long time2 = sp.getLong("get_notice_time", 0);
		if(time1 <= time2){//如果一样的话，就不显示更新
			show = true;
		}
		return show;
	}
	
	/**
	 * 判读是否含有最新的异地通知
	 * @param mContext
	 * @param ownerid
	 * @return
	 */
	public boolean getForeignNoticeNewShow(Context mContext, String ownerid){
		boolean show = false;
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);
		// Same comparison over the foreign_ keys, e.g. foreign new 200 and fetched 300 gives true,
		// foreign new 300 and fetched 200 gives false.
		long time1 = sp.getLong("foreign_new_notice_time", 0);
		long time2 = sp.getLong("foreign_get_notice_time", 0);
		if(time1 <= time2){//如果一样的话，就不显示更新
			show = true;
		}
		return show;
	}

	/**
	 * 获取草稿箱内草稿信息
	 * @param mContext
	 * @param ownerid
	 * @param chatid
	 * @return
	 */
	public String getChatDraft(Context mContext, String ownerid, String chatid){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerid,
				Context.MODE_PRIVATE);

		// Returns "" when no draft has been saved for this chat id.
		return sp.getString(chatid, "");
	}

	/**
	 * 设置风格
	 * @param mContext
	 * @param currentThemeId
	 */
	public void setTheme(Context mContext, int currentThemeId) {
		// The theme lives in its own "theme" file rather than an owner file, so one value applies
		// to every user on the device.
		SharedPreferences sp = mContext.getSharedPreferences("theme",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Literal key "appTheme", the same key that getTeme reads.
		edit.putInt("appTheme", currentThemeId);
		edit.commit();
	}
	/**
	 * 获取设置风格
	 * @param mContext
	 * @return
	 */
	public int getTeme(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("theme",
				Context.MODE_PRIVATE);
		// The fallback theme id comes from the defaultThemeId entry of appId.xml in the app assets
		// and is read again on every call.
		String appID = AppSystem.getInstance().readXMLFromAssets("appId.xml", "defaultThemeId");
		int id = 0;
		// Any exception while parsing, e.g. a non-numeric value, leaves the fallback at 0.
		try {
			id = Integer.parseInt(appID);
			
		} catch (Exception e) {
		}
		// A stored theme always wins; the asset value applies only when setTheme has never been
		// called.
		return sp.getInt("appTheme",id);
	}
	
    /**
     * Preference file for the signed-in member's profile, separate from the per-owner files; the
     * constants below are its keys.
     */
    private static final String ORG_USER_INFO = "org_user_info";
    private static final String EMPLOYEE = "employee"; //职工ID
    private static final String NAME = "name"; //名字
    private static final String HEADERICON = "headerIcon";
    private static final String DEPTID = "deptId";
    private static final String DEPTNAME = "deptName";
    private static final String POSITIONID = "positionid";
    private static final String POSITIONNAME = "positionname";
    private static final String GENDER = "gender";
    private static final String SIGNATURE ="signature";
    private static final String TELPHONE = "telphone";//手机号
    private static final String COMPANYPHONE = "companyphone";
    private static final String EMAIL = "email";
    private static final String SORT = "sort";
    private static final String USERID = "userid";
    private static final String LOGINACCOUNT = "loginaccount";	 //企管账号
    private static final String HASADDEMPLOYEE = "hasaddemployee";
    /**
     * 保存OrgUserInfoDTO信息
     * @param mContext
     * @param org 
     * @return void
     */
	public void saveOrgUserInfo(Context mContext, OrgUserInfoDTO org) {
		
		SharedPreferences sp = mContext.getSharedPreferences(ORG_USER_INFO,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Each DTO field goes to its own key; sort is stored as an int and hasAddEmployee as a
		// boolean, the rest as strings.
		edit.putString(EMPLOYEE, org.getEmployeeId());
		edit.putString(NAME, org.getName());
		edit.putString(HEADERICON, org.getHeaderIcon());
		edit.putString(DEPTID, org.getDeptId());
		edit.putString(DEPTNAME, org.getDeptName());
		edit.putString(POSITIONID, org.getPositionId());
		edit.putString(POSITIONNAME, org.getPositionName());
		edit.putString(GENDER, org.getGender());    
		edit.putString(SIGNATURE, org.getSignature());
		edit.putString(TELPHONE, org.getTelPhone());
		edit.putString(COMPANYPHONE, org.getCompanyPhone());
		edit.putString(EMAIL, org.getEmail());
		edit.putInt(SORT, org.getSort());
		edit.putString(USERID, org.getUserId());
		edit.putString(LOGINACCOUNT, org.getLoginAccount());
		edit.putBoolean(HASADDEMPLOYEE, org.isHasAddEmployee());
		edit.commit();
		
		// Reloads the just-committed values into the OrgUserInfoDTO singleton, so the singleton
		// matches storage once the save returns.
		getOrgUserInfo(mContext);
	}

	/**
	 * Fills the shared OrgUserInfoDTO instance from the org_user_info file; missing keys become
	 * "", 0 or false.
	 */
	public void getOrgUserInfo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(ORG_USER_INFO,
				Context.MODE_PRIVATE);
		OrgUserInfoDTO.getInstance().setEmployeeId(sp.getString(EMPLOYEE, ""));
		OrgUserInfoDTO.getInstance().setName(sp.getString(NAME, ""));
		OrgUserInfoDTO.getInstance().setHeaderIcon(sp.getString(HEADERICON, ""));
		OrgUserInfoDTO.getInstance().setDeptId(sp.getString(DEPTID, ""));
		OrgUserInfoDTO.getInstance().setDeptName(sp.getString(DEPTNAME, ""));
		OrgUserInfoDTO.getInstance().setPositionId(sp.getString(POSITIONID, ""));
		OrgUserInfoDTO.getInstance().setPositionName(sp.getString(POSITIONNAME, ""));
		OrgUserInfoDTO.getInstance().setGender(sp.getString(GENDER, ""));
		OrgUserInfoDTO.getInstance().setSignature(sp.getString(SIGNATURE, ""));
		OrgUserInfoDTO.getInstance().setTelPhone(sp.getString(TELPHONE, ""));//手机号
		OrgUserInfoDTO.getInstance().setCompanyPhone(sp.getString(COMPANYPHONE, ""));
		OrgUserInfoDTO.getInstance().setEmail(sp.getString(EMAIL, ""));
		OrgUserInfoDTO.getInstance().setSort(sp.getInt(SORT, 0));
		OrgUserInfoDTO.getInstance().setUserId(sp.getString(USERID, ""));
		OrgUserInfoDTO.getInstance().setLoginAccount(sp.getString(LOGINACCOUNT, ""));
		OrgUserInfoDTO.getInstance().setHasAddEmployee(sp.getBoolean(HASADDEMPLOYEE, false));
	}

	/**
	 * Overwrites the profile keys with "", 0 and false rather than removing them, and leaves the
	 * OrgUserInfoDTO singleton holding its old values until getOrgUserInfo runs.
	 */
	public void clearOrgUserInfo(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences(ORG_USER_INFO,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(EMPLOYEE, "");
		edit.putString(NAME, "");
		edit.putString(HEADERICON, "");
		edit.putString(DEPTID, "");
		edit.putString(DEPTNAME, "");
		edit.putString(POSITIONID, "");
		edit.putString(POSITIONNAME, "");
		edit.putString(GENDER, "");
		edit.putString(SIGNATURE, "");
		edit.putString(TELPHONE, "");
		edit.putString(COMPANYPHONE, "");
		edit.putString(EMAIL, "");
		edit.putInt(SORT, 0);
		// USERID is not among the keys reset here, so a later getOrgUserInfo still restores the
		// stored user id.
		edit.putString(LOGINACCOUNT, "");
		edit.putBoolean(HASADDEMPLOYEE, false);
		edit.commit();
	}
	
	private static final String USE_LOCK = "useLock";
	/**
	 * 获得手势密码
	 * @param mContext
	 * @return
	 */
	public String getDeviceLock(Context mContext,String ownerId){
		// Because equals("") is called on the argument, a null owner id throws
		// NullPointerException; an empty one returns "" without reading any file.
		if (ownerId.equals("")) {
			return "";
		}
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	return sp.getString(USE_LOCK, "");
	}
	
	private static final String LOCK_STATE = "lockState";
	/**
	 * 保存并设置手势密码是否开启
	 * @param mContext
	 * @param isLock
	 */
	public void setLockState(Context mContext,String ownerId,boolean isLock){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
		// The preference file is obtained before this check, but with an empty owner id nothing is
		// written.
		if (ownerId.equals("")) return;
    	Editor edit = sp.edit();
    	edit.putBoolean(LOCK_STATE, isLock);
    	edit.commit();
	}
	
	/**
	 * 获得手势密码设置状态
	 * @param mContext
	 * @return
	 */
	public boolean getLockState(Context mContext,String ownerId){
		// An empty owner id reads as lock off; for any other id, false is also the default when
		// unset.
		if (ownerId.equals("")) {
			return false;
		}
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	return sp.getBoolean(LOCK_STATE, false);
	}
	
	/**
	 * 保存AudioMode听筒模式
	 * @param mContext
	 * @param isIncall
	 */
	public void setAudioMode(Context mContext,String ownerId, boolean isIncall){
		
		// Earpiece mode is stored per owner under AUDIO_MODE and reads as false when unset.
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean(AUDIO_MODE, isIncall);
    	edit.commit();
	}
	
	/**
	 * 获得AudioMode听筒模式
	 * @param mContext
	 * @return
	 */
	public boolean getAudioMode(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	return sp.getBoolean(AUDIO_MODE, false);
	}
	
	/**
	 * 保存Crop 截屏模式
	 * @param mContext
	 * @param isScreen
	 */
	public void setCropMode(Context mContext,String ownerId, boolean isScreen){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Stored under "Crop"; getCropMode returns false when unset.
    	edit.putBoolean("Crop", isScreen);
    	edit.commit();
    }
	
	/**
	 * 获得Crop 截屏模式
	 * @param mContext
	 * @return
	 */
	public boolean getCropMode(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	return sp.getBoolean("Crop", false);
	}
	
	
	/**
	 * 最近截屏
	 * @param mContext
	 * @param isScreen
	 */
	public void setNewCropState(Context mContext,String ownerId, boolean isScreen){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Stored under "NewCrop", which getIsHaveNewCrop reads with a default of false.
    	edit.putBoolean("NewCrop", isScreen);
    	edit.commit();
    }
	
	/**
	 * 是否有新的截屏
	 * @param mContext
	 * @return
	 */
	public boolean getIsHaveNewCrop(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	return sp.getBoolean("NewCrop", false);
	}
	
	/**
	 * 通知默认可视范围
	 * @param mContext
	 * @param visualRange
	 */
	public void setNoticeVisualRange(Context mContext,String ownerId, String visualRange){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString("visualRange", visualRange);
    	edit.commit();
    }
	
	/**
	 * 通知默认可视范围
	 * @param mContext
	 * @return
	 */
	public String getNoticeVisualRange(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	// With nothing saved, the default is the str_public string resource, resolved at read time
    	// from the given context's resources.
    	return sp.getString("visualRange", mContext.getString(R.string.str_public));
	}
	
	
	/**
	 * 保存自动加载图片 模式
	 * @param mContext
	 * @param isScreen
	 */
	public void setAutoLoadImg(Context mContext,String ownerId, boolean isScreen){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean("AutoLoadImg", isScreen);
    	edit.commit();
    }
	
	/**
	 * 获得自动加载图片 模式
	 * @param mContext
	 * @return
	 */
	public boolean getAutoLoadImg(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	// Automatic image loading defaults to on when unset.
    	return sp.getBoolean("AutoLoadImg", true);
	}

	/**
	 * 是否需要认证
	 * 
	 * @return 配置要求用户认证且当前认证标记不为4时返回true
	 */
	public boolean isUserAuth(Context mContext) {
		boolean userAuth = false;
		try {
			String isUserAuth = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "isUserAuth");
			// Reads isUserAuth from appId.xml; a value that parseInt rejects throws, is caught
			// below, and leaves the result false.
			int iUserAuth = Integer.parseInt(isUserAuth);
			// Only the setting 0 triggers the auth-code check; any other value returns false.
			if (iUserAuth == 0) {
				// The auth code is read from the file named by the current OrgUserInfoDTO user id,
				// so getOrgUserInfo or saveOrgUserInfo must have filled that singleton first.
				int authCode = getUserAuthCode(mContext, OrgUserInfoDTO
						.getInstance().getUserId());
				// With the codes listed on setUserAuthCode: stored 2 gives true, stored 4 gives
				// false, and no stored code reads as 1 and gives true.
				if (authCode != 4) {
					userAuth = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userAuth;
	}
	
	/**
	 * 保存是否已认证标记
	 * @param mContext
	 * @param ownerId
	 * @param authCode
	 * 0：用户未申请认证
	 * 1：未认证
	 * 2：已认证 
	 * 3：建构中
	 * 4：认证失败
	 * 5：服务停用
	 */
	public void setUserAuthCode(Context mContext,String ownerId, int authCode){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	// Stored per owner under "AuthCode" without a range check, so values outside the listed 0
    	// to 5 are kept as given.
    	edit.putInt("AuthCode", authCode);
    	edit.commit();
    }
	
	/**
	 * 是否已认证标记
	 * @param mContext
	 * @return
	 * 0：用户未申请认证
	 * 1：未认证
	 * 2：已认证 
	 * 3：建构中
	 * 4：认证失败
	 * 5：服务停用
	 */
	public int getUserAuthCode(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	// Returns 1, not certified in the list above, when no code has been stored.
    	return sp.getInt( "AuthCode", 1);
	}
	
	
	/**
	 * 保存用户状态
	 * @param mContext
	 * @param ownerId
	 * @param statusCode：1 正常 2 待删除 3 离职 4 不存在
	 */
	public void setUserStatusCode(Context mContext,String ownerId, int statusCode){
		// A null or empty owner id skips the write without any signal to the caller.
		if(!TextUtils.isEmpty(ownerId)){
			SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
			Editor edit = sp.edit();
			edit.putInt("UserStatusCode", statusCode);
			edit.commit();
		}
		
    }
	
	/**
	 * 获得用户状态
	 * @param mContext
	 * @return statusCode：1 正常 2 待删除 3 离职 4 不存在
	 */
	public int getUserStatusCode(Context mContext,String ownerId){
		
		// A null or empty owner id reports 4, does not exist, without reading any file.
		if(TextUtils.isEmpty(ownerId)){
			return 4;
		}else{
			SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
			// With an owner id but no stored code, the result is 3, resigned, according to the
			// list above.
			return sp.getInt( "UserStatusCode", 3);
		}
    	
	}
	
	/**
	 * 通知开关
	 * @param mContext
	 * @param isScreen
	 */
	public void setNoticeInform(Context mContext,String ownerId, boolean isScreen){
		
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putBoolean("NoticeInform", isScreen);
    	edit.commit();
    }
	
	/**
	 * 通知开关
	 * @param mContext
	 * @return
	 */
	public boolean getNoticeInform(Context mContext,String ownerId){
		
    	SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	// The notice switch defaults to on when unset.
    	return sp.getBoolean("NoticeInform", true);
	}
	
	
	/**
	 * 未阅读通知数量
	 * @param mContext
	 * @param ownerId
	 */
	public int getWNewNoticeCount(Context mContext,String ownerId) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerId, Context.MODE_PRIVATE);
    	// Unread notice count under "wnewnoticecount", 0 when unset.
    	return sp.getInt("wnewnoticecount", 0);
	}
	
	/**
	 * 设置未阅读通知数量
	 * @param mContext
	 * @param ownerid
	 * @param count
	 */
	public void setWNewNoticeCount(Context mContext,String ownerid,int count) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putInt("wnewnoticecount", count);
    	edit.commit();
	}
	
	/**
	 * 通知最新数量 
	 * @param mContext
	 * @param ownerid
	 */
	public int getNNewNoticeCount(Context mContext,String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	// Kept under "newnoticecount", separate from the unread count under "wnewnoticecount";
    	// both default to 0.
    	return sp.getInt("newnoticecount", 0);
	}
	
	/**
	 * 设置最新通知数量
	 * @param mContext
	 * @param ownerid
	 * @param count
	 */
	public void setNNewNoticeCount(Context mContext,String ownerid,int count) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putInt("newnoticecount", count);
    	edit.commit();
	}

	/**
	 * logo 名称
	 * @param mContext
	 * @param ownerid
	 */
	public String getLogoName(Context mContext,String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	// The logo name and URL are per owner and both default to "".
    	return sp.getString("logo_name","");
	}

	public void setLogoName(Context mContext,String ownerid,String logoName) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString("logo_name", logoName);
    	edit.commit();
	}

	/**
	 * logo 地址
	 * @param mContext
	 * @param ownerid
	 *
	 */
	public String getLogoUrl(Context mContext,String ownerid) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	return sp.getString("logo_url","");
	}

	public void setLogoUrl(Context mContext,String ownerid,String logoUrl) {
		SharedPreferences sp = mContext.getSharedPreferences(ownerid, Context.MODE_PRIVATE);
    	Editor edit = sp.edit();
    	edit.putString("logo_url", logoUrl);
    	edit.commit();
	}
	/**
	 * 保存名字头像Url
	 * @param mContext
	 * @param name
	 * @param headpic 
	 * @return void
	 */
	public void SaveName_Head(Context mContext,String name,String headpic) {
		
		// Updates only the name and header icon keys in the profile file; the OrgUserInfoDTO
		// singleton is not refreshed here.
		SharedPreferences sp = mContext.getSharedPreferences(ORG_USER_INFO,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(NAME, name);
		edit.putString(HEADERICON, headpic);
		edit.commit();

	}
    
    
    public void setMsgHomePaper(Context mContext,	Class<?> msgHomePaper ) {
    	// A null class is ignored, so any name stored earlier stays in place.
    	if(msgHomePaper != null ){
    		SharedPreferences sp = mContext.getSharedPreferences(WEICHAT_MESSAGE_HOME_PAPER,
    				Context.MODE_PRIVATE);
    		Editor edit = sp.edit();
    		// Stores the fully qualified class name from Class.getName, not the class object.
    		edit.putString(WEICHAT_MESSAGE_HOME_PAPER, msgHomePaper.getName());
    		edit.commit();	
    	}
    }
    public String getMsgHomePaper(Context mContext) {
    	SharedPreferences sp = mContext.getSharedPreferences(WEICHAT_MESSAGE_HOME_PAPER,
				Context.MODE_PRIVATE);
    	// Returns the stored class name, or the built-in activity class name when nothing has been
    	// stored; callers get only a string and must resolve it to a class themselves.
    	String name = sp.getString(WEICHAT_MESSAGE_HOME_PAPER, "com.jh.ccp.activity.HomePagerActivity");
    	return name;
    }
}
