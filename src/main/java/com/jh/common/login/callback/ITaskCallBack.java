/*
 * Task callback with empty success and fail hooks; subclasses override only those they need.
 */
package com.jh.common.login.callback;

/**
 * 
 * <br>类描述: 任务的回调接口
 */
public abstract class ITaskCallBack {
    public void success() {
    }

    public void success(Object o) {
    }

    public void fail() {
    }

    public void fail(Object error) {
    }
}
