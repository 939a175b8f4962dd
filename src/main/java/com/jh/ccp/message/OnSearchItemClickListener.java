/*
 * Declares callbacks for search results, one per item kind: group, user, and two chat-history
 * variants that take a ChatEntity.
 */
package com.jh.ccp.message;

import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.bean.UserInfoDTO;

public interface OnSearchItemClickListener {
	public void onGroupInfoClick(GroupInfoDTO info);

	public void onChatHistoryClick(ChatEntity info);

	public void onChatEntityHistoryClick(ChatEntity info);

	public void onUserInfoClick(UserInfoDTO info);


}
