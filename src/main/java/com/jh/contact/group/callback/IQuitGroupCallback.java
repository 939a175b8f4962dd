package com.jh.contact.group.callback;

/**
 * 退出群回调接口
 *
 */
public interface IQuitGroupCallback {
    /**
     * 成功回调
     *
     * @param userId
     * @param groupId
     */
    public void quitGroupSuccess(String userId, String groupId);

    /**
     * 失败回调
     *
     * @param str
     */
    public void quitGroupFail(String str);
}
