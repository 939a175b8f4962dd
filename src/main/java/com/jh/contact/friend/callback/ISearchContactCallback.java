/*
 * Callback interface delivering the user found by a contact search.
 */
package com.jh.contact.friend.callback;

import com.jh.contact.friend.model.UserBasicDTO;

public interface ISearchContactCallback {
	public abstract void searchContact(UserBasicDTO res);
}
