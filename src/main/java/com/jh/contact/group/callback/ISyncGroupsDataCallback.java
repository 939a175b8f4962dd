package com.jh.contact.group.callback;

/**
 * 将群组信息加载到本地回调
 *
 */
@Deprecated
public interface ISyncGroupsDataCallback {
}
