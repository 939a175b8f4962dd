package com.jh.ssquareinterfacecomponent.interfaces;

import android.content.Context;
import android.content.Intent;

import com.jh.ssquareinterfacecomponent.callback.IGetTheme;
import com.jh.ssquareinterfacecomponent.callback.IGotoChat;

public interface ISquareAppInit
{
    /**
     * Lookup key for this interface; do not rename.
     */
    public final static String InterfaceName = "ISquareAppInit";

    /**
     * 初始化Fresco
     * 
     * @param appContext
     */
    public void initializeFresco(Context appContext);
    /**
     * 清理消息列表中的刷新状态
     * 
     * @param context
     */
    public void clearListFreshStatus(Context context);
    /**
     * 设置界面模板。
     * 
     * @param tSet
     */
    public void setThemeSet(IGetTheme tSet);

    /**
     * 设置外界注入的聊天接口
     * 
     * @param gotoChat
     */
    public void setGotoChat(IGotoChat gotoChat);

    /**
     * 设置外界注入的SettingActivity的intent
     * 
     * @param intent
     */
    public void setSettingActivity(Intent intent);

    /**
     * 设置外界注入的用户数据
     * 
     * @param userId
     * @param userName
     * @param userIcon
     */
    public void setUserInfo(String userId, String userName, String userIcon);

}
