/*
 * Holds one shared instance, created on the first getInstance call, that keeps one
 * ISetMyselfInfoCallback. setMyselfInfo forwards its context to that callback and does nothing
 * while none is set.
 */
package com.jh.publicContactinterface;

import android.content.Context;

import com.jh.publicContactinterface.callback.ISetMyselfInfoCallback;

/**Description:设置当前登录用户个人信息的可见性 的工具类
 */
public class SetMyselfInfoUtil {
    private static SetMyselfInfoUtil manager = null;
    private ISetMyselfInfoCallback callback =null;
    public ISetMyselfInfoCallback getCallback() {
        return callback;
    }

    public void setCallback(ISetMyselfInfoCallback callback) {
        // Replaces any earlier callback, and passing null makes setMyselfInfo a no-op.
        this.callback = callback;
    }

    private SetMyselfInfoUtil(){}

    public static SetMyselfInfoUtil getInstance(){
        if(manager==null){
            manager=new SetMyselfInfoUtil();
        }
        return manager;
    }

    public void setMyselfInfo(Context context){
        if(callback!=null){
            callback.setMyselfInfo(context);
        }
    }
}
