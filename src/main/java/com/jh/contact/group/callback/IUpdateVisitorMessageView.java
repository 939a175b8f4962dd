/*
 * Callback interface that passes a QueryUserGroupDTO so an implementer can refresh the visitor
 * message view.
 */
package com.jh.contact.group.callback;

import com.jh.contact.group.model.QueryUserGroupDTO;

/**
 * 更新游客消息界面回调
 *
 */
public interface IUpdateVisitorMessageView {

    public void updateMessageView(QueryUserGroupDTO queryUserGroupDTO);
}
