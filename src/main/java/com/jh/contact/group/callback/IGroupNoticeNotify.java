/*
 * Listener interface that is handed a GroupNoticeMessage for a group notice.
 */
package com.jh.contact.group.callback;

import com.jh.contact.group.model.GroupNoticeMessage;

/**
 * 群通知消息回调
 *
 */
public interface IGroupNoticeNotify {

    public void groupNoticeNotify(GroupNoticeMessage groupNoticeMessage);
}
