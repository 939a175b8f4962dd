/*
 * Hook run after the start page goes away; the boolean result reports the implementer's outcome.
 */
package com.jh.publicInterfaces;

import android.content.Context;

/**
 * 广告页消失后里面应该有的操作
 *
 */
public interface IAfterStartpageInterface {
    boolean startAfterStartpage(Context c);
}
