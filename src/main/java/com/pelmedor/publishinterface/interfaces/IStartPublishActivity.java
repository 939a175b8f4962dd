package com.pelmedor.publishinterface.interfaces;

import android.content.Context;

/**
 * 启动编辑页面
 */
public interface IStartPublishActivity {

    /**
     * Registry key; the implementation is resolved by this string, not the class.
     */
    public static String InterfaceName = "IStartPublishActivity";

    /**
     * 启动媒资编辑页面
     * @param context
     * @param publishId 发布编号
     * @param title 作品名称
     * @param categoryId 分类编号
     * @param mediaType 媒资类型
     */
    public void startPublishActivity(Context context,String publishId,String title,String categoryId,int mediaType);
}
