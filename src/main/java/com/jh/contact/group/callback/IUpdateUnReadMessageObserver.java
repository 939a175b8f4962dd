/*
 * Observer with a single no-argument hook for refreshing contact unread message state.
 */
package com.jh.contact.group.callback;

public interface IUpdateUnReadMessageObserver {

    public void updateContactUnReadMessage();
}
