package com.jh.webviewcomponent.userlogin.event;

/**
 * <p/>关闭页面的事件
 */
public class CloseEvent {
}
