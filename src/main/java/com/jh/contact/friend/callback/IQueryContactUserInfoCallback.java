/*
 * Callback interface delivering the result of a contact user-info query.
 */
package com.jh.contact.friend.callback;

import com.jh.contact.friend.model.QueryContactUserInfoRes;

public interface IQueryContactUserInfoCallback {

	void queryContactUserInfo(QueryContactUserInfoRes res);

}
