/*
 * Callback interface delivering the result of an add-friend request.
 */
package com.jh.contact.friend.callback;

import com.jh.contact.friend.model.AddFriendRes;

public interface IAddFriendCallback {
	public void addFriend(AddFriendRes res);
}
