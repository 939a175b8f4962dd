package com.jh.common.login.sendmsgtoappowner;

import android.content.Context;

/**
 * <br>类描述:登录成功后给App拥有者发消息接口
 */
public interface ILoginSendMsgToAppOwnerInfo {

    /** 发消息
     * @param context
     * @param message
     */
    public void sendMsg(Context context, String message);

}
