/*
 * Callback interface that receives the result of a group info query as a QueryGroupInfoRes.
 */
package com.jh.contact.group.callback;

import com.jh.contact.group.model.QueryGroupInfoRes;

/**
 * 查询群信息接口回调
 *
 */
public interface IQueryGroupInfoCallback {
    public void getGroupInfo(QueryGroupInfoRes queryGroupInfoRes);
}
