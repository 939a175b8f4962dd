/*
 * Declares QQ login for a component: initialising QQ configuration with a Context, checking
 * whether the key exists, registering a QQLoginListener that reports success, cancel or error,
 * logging in from an Activity and logging out with a Context.
 */
package com.pelmedor.thirdlogininterface.interfaces;

import android.app.Activity;
import android.content.Context;

import com.pelmedor.thirdlogininterface.callback.QQLoginListener;

public interface IQQLoginManager
{

    public static  String InterfaceName = "IQQLoginManager";

    /**
     * 初始化qq配置信息
     * @param context
     */
    public void initQQInfo(Context context);
    /**
     * 判断key是否存在
     * @return
     */
    public boolean checkKeyExist();

    /**
     * 设置qq登录监听
     * @param mQQLoginListener
     */
    public void setQQLoginListener(QQLoginListener mQQLoginListener);

    /**
     * qq登录
     */
    public void loginByQQ(Activity context);

    /**
     * qq登出
     * @param context
     */
    public void loginOutByQQ(Context context);
}
