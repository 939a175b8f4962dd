/*
 * Callback interface for a user's group list result. Implementers must provide both overloads, the
 * second of which also passes a NewlyContactsDto alongside the list.
 */
package com.jh.contact.group.callback;

import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.group.model.QueryUserGroupListRes;

/**
 * 获取群组列表回调
 *
 */
public interface IQueryUserGroupListCallback {
    public void queryGroupList(QueryUserGroupListRes queryUserGroupListRes);

    void queryGroupList(QueryUserGroupListRes queryUserGroupListRes, NewlyContactsDto contactsDto);
}
