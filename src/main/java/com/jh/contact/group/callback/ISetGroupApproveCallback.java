package com.jh.contact.group.callback;

/**
 * 加入群成员审核回调
 *
 */
@Deprecated
public interface ISetGroupApproveCallback {
}
