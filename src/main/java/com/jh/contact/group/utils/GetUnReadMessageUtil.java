package com.jh.contact.group.utils;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.friend.db.FriendsNoticeDBHelper;
import com.jh.contact.group.database.GroupNoticeMessageHelper;
import com.jh.contact.model.db.ContactDetailHelper;

/**
 * 统计用户的未读消息总数：未读聊天消息、群通知和好友通知
 */
public class GetUnReadMessageUtil {

	public static int getTotalCountUnReadMessage(String userId) {
		int count = ContactDetailHelper.getInstance().getTotalCountUnReadContactMessage(userId);
		count += GroupNoticeMessageHelper.getInstance(AppSystem.getInstance().getContext())
				.getMessageCount(userId);
		count += FriendsNoticeDBHelper.getInstance().getUnReadNoticeMessageCount(userId);
		return count;
	}
}
