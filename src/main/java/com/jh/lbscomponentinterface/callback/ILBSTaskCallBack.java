/*
 * Generic callback: success receives the typed result, and fail receives a message string.
 */
package com.jh.lbscomponentinterface.callback;

public interface ILBSTaskCallBack<T> {
    //请求成功
    void success(T o);

    //请求失败
    void fail(String fail);
}
