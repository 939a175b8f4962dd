/*
 * Search response holding a single SearchUserInfo in Content, on top of whatever result fields
 * ReturnInfo carries.
 */
package com.jh.contact.friend.model;

import android.annotation.SuppressLint;

import com.jh.common.bean.ReturnInfo;

@SuppressLint("ParserError")
public class SearchContactRes extends ReturnInfo {
	private SearchUserInfo Content;

	public SearchUserInfo getContent() {
		return Content;
	}

	public void setContent(SearchUserInfo content) {
		Content = content;
	}
}
