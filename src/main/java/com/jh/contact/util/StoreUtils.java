/*
 * Persists login, notification, do-not-disturb, announcement, draft, lock, audio, screenshot and
 * theme settings in SharedPreferences. A few values live in fixed files ("common", "theme",
 * "org_user_info"). Most live in a file named by the ownerid argument, which keeps one set of keys
 * per account. Getters fall back to a default when a key is absent, and every write goes through
 * commit(), which persists synchronously before returning. isInNotificationTime checks the current
 * time against the do-not-disturb window, which is stored as two "HH:mm" strings. Announcement
 * timestamps come in "new"/"get" pairs that getNoticeNewShow and its foreign twin compare.
 */
package com.jh.contact.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 存储工具类
 */
public class StoreUtils {
    /**
     * Keys in the org_user_info file; clearOrgUserInfo writes blank values under all of these
     * except USERID.
     */
    private static final String NAME = "name"; // 名称
    private static final String EMPLOYEE = "employee"; // 员工号
    private static final String HEADERICON = "headerIcon"; // 头像
    private static final String DEPTID = "deptId"; // 部门ID
    private static final String DEPTNAME = "deptName"; // 部门名称
    private static final String POSITIONID = "positionid"; // 职位ID
    private static final String POSITIONNAME = "positionname"; // 职位名称
    private static final String GENDER = "gender"; // 性别
    private static final String SIGNATURE = "signature"; // 个性签名
    private static final String TELPHONE = "telphone"; // 手机号码
    private static final String EMAIL = "email"; // 邮箱
    private static final String SORT = "sort"; // 排序号
    private static final String USERID = "userid"; // 用户ID
    private static final String LOGINACCOUNT = "loginaccount"; // 用户登录账号
    private static final String HASADDEMPLOYEE = "hasaddemployee"; // 是否有添加进员工组织结构员工记录
    /**
     * Key inside the separate "theme" file, used by setTheme and getTeme.
     */
    private static final String APP_THEME = "appTheme"; //应用主题
    private static final String USER_STATUS = "userStatus";//用户的状态（系统更新状态）
    /**
     * Name of the shared, account-independent file holding first_login, userStatus and the
     * per-group follow flags.
     */
    private static final String COMMON = "common";
    private static final String ORG_USER_INFO = "org_user_info";// 用户组织结构信息
    private static final String COMPANYPHONE = "companyphone"; // 公司联系电话
    /**
     * Keys stored in the per-owner file; the lock getter and setter skip the file when ownerid is
     * empty.
     */
    private static final String USE_LOCK = "useLock";//锁定Key
    private static final String LOCK_STATE = "lockState";//锁定状态
    private static final String AUDIO_MODE = "audioMode";//听筒扬声器
    /**
     * Eager singleton with no mutable fields. Every method's result depends only on the context,
     * owner id and stored preferences.
     */
    private static StoreUtils instance = new StoreUtils();

    private StoreUtils() {

    }

    public static StoreUtils getInstance() {
        return instance;
    }

    /**
     * 判断是否为第一次登录
     *
     * @param mContext
     * @return
     */
    public boolean isFirstLogin(Context mContext) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        // Defaults to true, so a fresh install reads as a first login until first_login is stored.
        return common.getBoolean("first_login", true);
    }

    /**
     * 标记已经登录过系统
     *
     * @param mContext
     */
    public void setHasLogin(Context mContext, boolean hasLogin) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // The argument is stored as first_login exactly as given. To mark the system as already
        // logged in, a caller passes false.
        edit.putBoolean("first_login", hasLogin);
        edit.commit();
    }

    /**
     * 获取应用中用户的状态（系统更新）
     */
    public boolean getUserStatus(Context mContext) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        // Defaults to false when no update status has been stored.
        return common.getBoolean(USER_STATUS, false);
    }

    /**
     * 设置应用中用户的状态（系统更新）
     */
    public void setUserStatus(Context mContext, boolean userStatus) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean(USER_STATUS, userStatus);
        edit.commit();
    }

    /*
     * 是否是强制关注的群组，true:是，false:不是
     */
    public boolean isFindGroup(Context mContext, String groupId) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        // The raw group id is used as the key in the shared common file. It is not scoped per
        // account, and it defaults to false.
        return common.getBoolean(groupId, false);
    }

    /**
     * 设置被邀请加入群聊后是否强制关注，true:是，false:不是
     *
     * @param mContext
     */
    public void setFindGroup(Context mContext, String groupId, boolean isFind) {
        SharedPreferences common = mContext.getSharedPreferences(COMMON,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean(groupId, isFind);
        edit.commit();
    }

    /**
     * 是否是显示消息提醒设置
     *
     * @param mContext
     * @return
     */
    public boolean isNewInform(Context mContext,String ownerid) {
        // Read from the per-owner file, defaulting to true, so notifications are on for an account
        // that never saved a choice. isShake and isPromptTone below follow the same pattern.
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean("isNewInform", true);
    }

    /**
     * 是否是显摇一摇
     *
     * @param mContext
     * @return
     */
    public boolean isShake(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean("isShake", true);
    }

    /**
     * 获取是否 提示声音
     *
     * @param mContext
     * @return
     */
    public boolean isPromptTone(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean("isPromptTone", true);
    }

    /**
     * 保存是否新消息
     *
     * @param mContext
     */
    public void saveStateNewInform(Context mContext,String ownerid, boolean isNewInform) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean("isNewInform", isNewInform);
        edit.commit();
    }

    /**
     * 保存是否摇一摇
     *
     * @param mContext
     */
    public void saveStateShake(Context mContext,String ownerid, boolean isShake) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean("isShake", isShake);
        edit.commit();
    }

    /**
     * 保存是否 提示声音
     *
     * @param mContext
     */
    public void saveStatePromptTone(Context mContext,String ownerid, boolean isPromptTone) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean("isPromptTone", isPromptTone);
        edit.commit();
    }

    /**
     * 保存是否 接收隐式退出后的消息
     *
     * @param mContext
     */
    public void saveStateReceiveMsgOnLogout(Context mContext,String ownerid,
                                            boolean isReceiveMsgOnLogout) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean("isReceiveMsgOnLogout", isReceiveMsgOnLogout);
        edit.commit();
    }

    /**
     * 获取按钮状态 消息提醒 设置
     *
     * @param mContext
     * @return
     */
    public int getButtonState(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // "which" defaults to 0 when saveStateButton has never run for this owner.
        return common.getInt("which", 0);
    }

    public void saveStateButton(Context mContext, String ownerid,int which) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putInt("which", which);
        edit.commit();
    }

    /**
     * 获取勿扰开始时间
     *
     * @param mContext
     * @return
     */
    public String getStartTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // The defaults 22:00 and 08:00 form an overnight window, which isInNotificationTime
        // handles with its wrap-around branch.
        return common.getString("mStartTime", "22:00");
    }

    /**
     * 获取勿扰结束时间
     *
     * @param mContext
     * @return
     */
    public String getEndTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getString("mEndTime", "08:00");

    }

    /**
     * 保存勿扰开始时间
     *
     * @param mContext
     */
    public void saveStartTime(Context mContext,String ownerid, String startTime) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putString("mStartTime", startTime);
        edit.commit();
    }

    /**
     * 保存勿扰结束时间
     *
     * @param mContext
     */
    public void saveEndTime(Context mContext,String ownerid, String endTime) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putString("mEndTime", endTime);
        edit.commit();
    }

    /**
     * 某个群、用户有误 是否屏蔽
     *
     * @param mContext
     * @param ownerid
     * @param id
     * @return
     */
    public boolean getIsShield(Context mContext,String ownerid, String id) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // The key is the id with "Shield" appended, so id "g1" is stored under "g1Shield". It
        // defaults to false.
        return common.getBoolean(id + "Shield", false);
    }

    /**
     * 保存某个群、用户是否有误 是否屏蔽
     *
     * @param mContext
     * @param id
     * @param isShield
     */
    public void saveIsShield(Context mContext,String ownerid, boolean isShield, String id) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean(id + "Shield", isShield);
        edit.commit();
    }

    /**
     * 是否在勿扰时间
     *
     * @param mContext
     * @return
     */
    public boolean isInNotificationTime(Context mContext,String ownerid) {
        // Starts false and stays false if parsing or anything else throws, so an unreadable stored
        // time means not in the quiet window.
        boolean state = false;
        try {
            String mStartTime = getStartTime(mContext,ownerid);
            String mEndTime = getEndTime(mContext,ownerid);
            // Empty strings only occur if an empty value was saved, because the getters default to
            // 22:00 and 08:00. An empty start or end means always in quiet time.
            if (TextUtils.isEmpty(mStartTime) || TextUtils.isEmpty(mEndTime)) {
                state = true;
            } else if (!mStartTime.equals(mEndTime)) {
                // Parsing with only "HH:mm" places all three Dates on the same reference day, so
                // they compare purely by time of day.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                Date startTime = df.parse(mStartTime);
                Date endTime = df.parse(mEndTime);
                // Formatting now and parsing it back drops the date and seconds, for example
                // 23:41:17 on any day becomes 23:41 on the reference day.
                String curData = df.format(new Date());
                Date d = df.parse(curData);
                // Same-day window: now must be strictly between the two times. With 09:00–17:00,
                // 12:30 gives true, while exactly 09:00 or 17:00 gives false.
                if (startTime.before(endTime)) {
                    if (startTime.before(d) && d.before(endTime)) {
                        state = true;
                    }
                } else {
                    // Wrap-around window crossing midnight. With the defaults 22:00–08:00, 23:30
                    // is after start (true), 07:15 is before end (true), and 12:00 matches neither
                    // (false). Exactly 22:00 or 08:00 also gives false.
                    if (d.before(endTime) || startTime.before(d)) {
                        state = true;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return state;
    }

    /**
     * 保存聊天草稿
     *
     * @param mContext
     * @param chatid
     * @param message
     */
    public void setChatDraft(Context mContext,String ownerid, String chatid, String message) {
        // The chat id is used directly as the key in the owner's file, alongside setting keys such
        // as "which" and "Crop". getChatDraft reads it back with "" as the default.
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putString(chatid, message);
        edit.commit();
    }

    /**
     * 获取最后获取新公告时间
     */
    public long getNoticeGetTime(Context mContext, String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        // get_notice_time is the counterpart that getNoticeNewShow compares against
        // new_notice_time. It defaults to 0.
        return common.getLong("get_notice_time", 0);
    }

    /**
     *  获取外部公告缓存时间
     * @param mContext
     * @param ownerid
     * @return
     */
    public long geForeigntNoticeGetTime(Context mContext, String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getLong("foreign_get_notice_time", 0);
    }

    /**
     * 保存最新公告时间
     */
    public void setNoticeNewTime(Context mContext,String ownerid , long time) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // Stored under new_notice_time, the value getNoticeNewShow compares with get_notice_time.
        edit.putLong("new_notice_time", time);
        edit.commit();
    }

    /**
     * 保存外部最新公告时间
     */
    public void setForeignNoticeNewTime(Context mContext,String ownerid , long time) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putLong("foreign_new_notice_time", time);
        edit.commit();
    }

    /**
     * 保存最新公告显示时间
     *
     */
    public void setNoticeMessageShowTime(Context mContext,String ownerid , long time) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putLong("notice_message_show_time", time);
        edit.commit();
    }

    /**
     *  获取最新公告显示时间
     * @param mContext
     * @param ownerid
     * @return
     */
    public long getNoticeMessageShowTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getLong("notice_message_show_time", 0);
    }


    /**
     * 保存最新公告ID
     */
    public void setNoticeMessageLast   (Context mContext,String ownerid , String userid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // The argument named userid is stored as the latest announcement id. getNoticeMessageLast
        // returns "" when nothing was saved.
        edit.putString("notice_message_last", userid);
        edit.commit();
    }

    /**
     *  获取最新公告id
     * @param mContext
     * @param ownerid
     * @return
     */
    public String getNoticeMessageLast(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getString("notice_message_last", "");
    }

    /**
     * 保存外部最新公告ID
     */
    public void setForeignNoticeMessageLast   (Context mContext,String ownerid , String userid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putString("foreign_notice_message_last", userid);
        edit.commit();
    }

    /**
     *  获取外部最新公告id
     * @param mContext
     * @param ownerid
     * @return
     */
    public String getForeignNoticeMessageLast(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getString("foreign_notice_message_last", "");
    }

    /**
     * 保存外部最新公告时间 显示
     */
    public void setForeignNoticeMessageShowTime(Context mContext,String ownerid , long time) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putLong("foreign_notice_message_show_time", time);
        edit.commit();
    }

    /**
     * 获取外部最新公告显示时间
     * @param mContext
     * @param ownerid
     * @return
     */
    public long getForeignNoticeMessageShowTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getLong("foreign_notice_message_show_time", 0);
    }


    /**
     * 保存最新公告时间
     */
    public void setNoticeMessageTime(Context mContext,String ownerid , long time) {
        // Stored under notice_message_time, a different key from new_notice_time. It does not
        // affect getNoticeNewShow.
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putLong("notice_message_time", time);
        edit.commit();
    }

    /**
     * 获取公告时间
     * @param mContext
     * @param ownerid
     * @return
     */
    public long getNoticeMessageTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getLong("notice_message_time", 0);
    }

    /**
     * 保存外部最新公告时间
     */
    public void setForeignNoticeMessageTime(Context mContext,String ownerid , long time) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putLong("foreign_notice_message_time", time);
        edit.commit();
    }

    /**
     * 获取外部公告时间
     * @param mContext
     * @param ownerid
     * @return
     */
    public long getForeignNoticeMessageTime(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        return common.getLong("foreign_notice_message_time", 0);
    }


    /**
     * 判断是否显示 最新公告
     */
    public boolean getNoticeNewShow(Context mContext, String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // Both values default to 0, so an owner with neither stored gets 0 <= 0, which is true.
        long newtime = common.getLong("new_notice_time", 0);
        long gettime = common.getLong("get_notice_time", 0);

        // True when the newest announcement time is not after the last fetch time. For example,
        // new=2000 and get=1500 gives false, while new=1500 and get=2000 gives true.
        return newtime <= gettime;
    }

    /**
     * 判断是否显示 外部最新公告
     */
    public boolean getForeignNoticeNewShow(Context mContext, String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // Same comparison as getNoticeNewShow, but over the foreign_-prefixed keys, so the two
        // announcement streams are tracked independently.
        long newtime = common.getLong("foreign_new_notice_time", 0);
        long gettime = common.getLong("foreign_get_notice_time", 0);

        return newtime <= gettime;
    }



    /**
     * 获取聊天草稿
     *
     * @param mContext
     * @param chatid
     * @return
     */
    public String getChatDraft(Context mContext,String ownerid, String chatid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);

        // Returns "" both for a chat with no draft and for a draft saved as an empty string.
        return common.getString(chatid, "");
    }

    /**
     * 设置应用皮肤Id 主题
     */
    public void setTheme(Context mContext, int theme) {
        // The theme is kept in its own "theme" file, not per owner, so it applies to every account
        // on the device.
        SharedPreferences common = mContext.getSharedPreferences("theme",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putInt(APP_THEME, theme);
        edit.commit();
    }

    /**
     * 得到应用的主题id 默认值取自appId.xml
     *
     * @param mActivity
     * @return
     */
    public int getTeme(Context mActivity) {
        SharedPreferences common = mActivity.getSharedPreferences("theme",
                Activity.MODE_PRIVATE);
        // The default is evaluated on every call, even when a theme is already stored, so the
        // asset is read each time. A non-numeric defaultThemeId makes Integer.parseInt throw
        // NumberFormatException to the caller.
        return common.getInt(APP_THEME, Integer.parseInt(AppSystem.getInstance().readXMLFromAssets("appId.xml", "defaultThemeId")));
    }

    /**
     * 清空用户组织结构信息
     *
     * @param mContext
     */
    public void clearOrgUserInfo(Context mContext) {
        // Resets fields by writing blank values rather than removing keys. Afterwards reads see
        // "", 0 or false, not whatever defaults the readers pass.
        SharedPreferences common = mContext.getSharedPreferences(ORG_USER_INFO,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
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
        edit.putString(LOGINACCOUNT, "");
        edit.putBoolean(HASADDEMPLOYEE, false);
        edit.commit();
    }


    //获取是否设置Lock的Key；
    public String getDeviceLock(Context mContext,String ownerid) {
        // Returns "" for an empty owner id without opening any file. ownerid must be non-null,
        // because equals is called on it.
        if(ownerid.equals("")){
            return "";
        }
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getString(USE_LOCK, "");
    }

    // 设置页面锁定状态
    public void setLockState(Context mContext,String ownerid, boolean lockState) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // The file is opened first, but nothing is written for an empty owner id, so the lock
        // state is simply not stored.
        if(!ownerid.equals("")){
            SharedPreferences.Editor edit = common.edit();
            edit.putBoolean(LOCK_STATE, lockState);
            edit.commit();
        }
    }

    //获取Account锁定状态
    public boolean getLockState(Context mContext,String ownerid) {
        // An empty owner id always reads as unlocked (false).
        if(!ownerid.equals("")){
            SharedPreferences common = mContext.getSharedPreferences(ownerid,
                    Activity.MODE_PRIVATE);
            return common.getBoolean(LOCK_STATE, false);
        }else {
            return false;
        }
    }

    //保存听筒扬声器
    public void setAudioMode(Context mContext,String ownerid,boolean isincall) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean(AUDIO_MODE, isincall);
        edit.commit();
    }

    //获取听筒扬声器扬声器模式
    public boolean getAudioMode(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean(AUDIO_MODE, false);
    }

    //聊天页面是否允许截屏
    public void setCropMode(Context mContext,String ownerid,boolean iscrop) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // Screenshot permission is stored under "Crop" and defaults to false.
        edit.putBoolean("Crop", iscrop);
        edit.commit();
    }

    //获取聊天页面是否允许截屏
    public boolean getCropMode(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean("Crop", false);
    }

    //聊天页面有新聊天内容刷新是否允许截屏
    public void setNewCropState(Context mContext,String ownerid,boolean newcrop) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // Stored under "NewCrop", separate from "Crop", so the two flags are read and written
        // independently.
        edit.putBoolean("NewCrop", newcrop);
        edit.commit();
    }

    //获取聊天页面有新聊天内容刷新是否允许截屏
    public boolean getIsHaveNewCrop(Context mContext,String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getBoolean("NewCrop", false);
    }

    public void setNoticeVisualRange(Context mContext,String ownerid,String visualRange){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // Stored as a plain string under "visualRange" in the owner's file.
        edit.putString("visualRange", visualRange);
        edit.commit();
    }

    //获取自动下载图片开关的状态
    public boolean getAutoLoadImg(Context mContext, String ownerid){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // Image auto-download defaults to true for an owner with no stored choice.
        return common.getBoolean("AutoLoadImg", true);
    }


    public void setUserAuthCode(Context mContext,String ownerid,int authCode){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putInt("AuthCode", authCode);
        edit.commit();
    }

    public int  getUserAuthCode(Context mContext,String ownerid){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // AuthCode defaults to 1, as does UserStatusCode below, so unset accounts read as code 1
        // rather than 0.
        return common.getInt("AuthCode", 1);
    }

    public void setUserStatusCode(Context mContext,String ownerid,int statusCode){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putInt("UserStatusCode", statusCode);
        edit.commit();
    }

    //获取用户状态
    public int  getUserStatusCode(Context mContext,String ownerid){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        return common.getInt("UserStatusCode", 1);
    }


    //通知开关保存
    public void setNoticeInform(Context mContext,String ownerid,boolean informState){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putBoolean("NoticeInform", informState);
        edit.commit();
    }

    //获取通知开关的状态
    public boolean getNoticeInform(Context mContext,String ownerid){
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // The notice switch defaults to on (true).
        return common.getBoolean("NoticeInform", true);
    }

    //未读的公告数量
    public int getNNewNoticeCount(Context mContext, String ownerid) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        // The unread announcement count defaults to 0 until setNNewNoticeCount stores a value.
        return common.getInt("newnoticecount", 0);
    }

    //保存未读公告的数量
    public void setNNewNoticeCount(Context mContext, String ownerid,int newnoticecount) {
        SharedPreferences common = mContext.getSharedPreferences(ownerid,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        edit.putInt("newnoticecount", newnoticecount);
        edit.commit();
    }

    public void setFriendListDate(Context mContext, String userID,  Date date){
        SharedPreferences common = mContext.getSharedPreferences(userID,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = common.edit();
        // A null date removes the key, so getFriendListDate returns null again afterwards.
        if(date == null)
            edit.remove("friendlistdate");
        else
            edit.putLong("friendlistdate", date.getTime());
        edit.commit();
    }

    public Date getFriendListDate(Context mContext,String userID){
        SharedPreferences common = mContext.getSharedPreferences(userID,
                Activity.MODE_PRIVATE);
        long time = common.getLong("friendlistdate", 0);
        // 0 marks "never set", so a stored date of exactly the epoch also reads back as null.
        if(time == 0)
            return null;
        else
            return new Date(time);

    }
}
