package com.jh.ccp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jh.ccp.bean.UserInfoDTO;
import com.jh.ccp.dao.UserInfoDao;

public class UserInfoUtil {

    private Context mContext;
    private static UserInfoUtil mInstance = null;
    private UserInfoDao mUserInfo;
    
    /**
     * The instance is created once, so the context from the first getInstance call is the only one
     * used.
     */
    private UserInfoUtil(Context context) {
        mUserInfo = UserInfoDao.getInstance(context);
    }
    
    public static synchronized UserInfoUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserInfoUtil(context);
        }
        return mInstance;
    }
    
    
    /**
     * Returns the display name when isName is true, otherwise the header icon or null when it is
     * empty; for an unknown user, a name request falls back to at most the first five characters of the
     * id.
     */
    public String getNoticeWriter(String topicUserid, boolean isName){
        UserInfoDTO userDto = mUserInfo.getUserInfo(topicUserid);
        String noticeWriter = null;
        if (userDto != null) {
            noticeWriter = userDto.getName();
            if (!isName) {
                noticeWriter = userDto.getHeaderIcon();
                if (TextUtils.isEmpty(noticeWriter)) {
                    noticeWriter = null;
                }
            }
        } else if (isName){
            // An id shorter than five characters is returned whole.
            noticeWriter = topicUserid.substring(0, Math.min(5, topicUserid.length()));
        }
        return noticeWriter;
    }
    
}
