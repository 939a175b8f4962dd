/*
 * Callback interface delivering the result of approving a friend request.
 */
package com.jh.contact.friend.callback;

import com.jh.contact.friend.model.ApproveFriendRes;

public interface IApproveFriendCallback {
	public abstract void approveFriend(ApproveFriendRes res);
}
