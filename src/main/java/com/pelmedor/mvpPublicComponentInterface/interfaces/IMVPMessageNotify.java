package com.pelmedor.mvpPublicComponentInterface.interfaces;

import android.app.Activity;

/**
 * 公共消息回调接口定义
 * */
public interface IMVPMessageNotify
{

    /**
     * 添加未读消息或者审核状态列表
     * */
    public void addNewMessageStatus(String appId,String msgType);

    /**
     * 删除未读消息或者审核状态列表
     * */
    public void remvoeNewMessageStatus(Activity activity,String appId,String msgType);
}
