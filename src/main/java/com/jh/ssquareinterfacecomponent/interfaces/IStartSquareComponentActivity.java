/*
 * Declares one entry point that opens a page from a given Android context.
 */
package com.jh.ssquareinterfacecomponent.interfaces;

import android.content.Context;

/**
 * 获取广场相关页面的接口
 * 
 */
public interface IStartSquareComponentActivity
{
    public final static String InterfaceName = "IStartCircleComponentActivity";

    public void startCircleActivity(Context context);
}
