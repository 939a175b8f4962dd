/*
 * Deprecated callback interface with one no-argument hook for showing the visitor group menu.
 */
package com.jh.contact.group.callback;

/**
 * 显示游客菜单回调
 */
@Deprecated
public interface IVisitorMessageMenu {
    public void showGroupMenu();
}
