/*
 * Callback interface handing one friend notice back to the caller.
 */
package com.jh.contact.friend.callback;

import com.jh.contact.friend.model.FriendNotice;

public interface IGetFriendNoticeMessageCallback {
	public void callback(FriendNotice data);
}
