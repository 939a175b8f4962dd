/*
 * Callback interface that is handed a group join application's approval result as an
 * ApplyApproveRes.
 */
package com.jh.contact.group.callback;

import com.jh.contact.group.model.ApplyApproveRes;

/**
 * 申请群组信息回调
 *
 */
public interface IApplyApproveCallback {

    public void rebackApprove(ApplyApproveRes applyApproveRes);
}
