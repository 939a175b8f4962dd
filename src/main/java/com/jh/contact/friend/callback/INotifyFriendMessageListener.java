/*
 * Listener signalled, without data, when there is a friend message.
 */
package com.jh.contact.friend.callback;

public interface INotifyFriendMessageListener {
	void notifyFriendMessage();
}
