/*
 * Keeps one shared MyUserInfo. getInstance stores its argument only while nothing is held, so the
 * first non-null user sticks, and later arguments are ignored and get back the stored one.
 */
package com.jh.ccp.bean;

public class MyUserInfo extends UserInfoDTO {
    private static final long serialVersionUID = -4543968537715637286L;

    private static MyUserInfo userInfo = null;

    public static synchronized MyUserInfo getInstance(MyUserInfo user) {
        if (userInfo == null) {
            userInfo = user;
        }
        return userInfo;
    }
}
