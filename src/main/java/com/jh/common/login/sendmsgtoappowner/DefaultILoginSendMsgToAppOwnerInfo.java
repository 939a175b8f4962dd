/*
 * Default sender that wraps the message in a send task and hands it to a new ConcurrenceExcutor,
 * created with argument 1, on every call.
 */
package com.jh.common.login.sendmsgtoappowner;

import android.content.Context;

import com.jh.app.util.ConcurrenceExcutor;

/**
* <br>类描述:登录成功后给App拥有者发消息接口默认实现
*/
public class DefaultILoginSendMsgToAppOwnerInfo implements ILoginSendMsgToAppOwnerInfo {

    @Override
    public void sendMsg(Context context, String message) {
        new ConcurrenceExcutor(1).addTask(new DefaultSendMsgToAppOwnerTask(context, message));
    }
}
