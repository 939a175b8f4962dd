/*
 * Callback interface that receives the SetGroupGagRes result of setting a group's talking status.
 */
package com.jh.contact.group.callback;

import com.jh.contact.group.model.SetGroupGagRes;

/**
 * 群聊是否开启性回调
 *
 */
public interface ISetGroupGagCallback {
    public void setGroupStatus(SetGroupGagRes setGroupGagRes);
}
