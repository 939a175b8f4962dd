/*
 * Session list adapter that reuses SessionAdapter unchanged and adds two notifyAddChatData
 * overloads forwarding to its notifyAddData and notifyData.
 */
package com.jh.market.adapter;

import android.content.Context;

import com.jh.contact.adapter.SessionAdapter;
import com.jh.contact.domain.NewlyContactsDto;

import java.util.List;

/**
 * 红包消息的会话列表
 */
public class AdViewsListAdapter extends SessionAdapter {

	public AdViewsListAdapter(Context context) {
		// Passes null as SessionAdapter's second constructor argument.
		super(context, null);
	}

	/**
	 * 用新的会话列表替换当前列表
	 */
	public void notifyAddChatData(List<NewlyContactsDto> sessions) {
		notifyAddData(sessions);
	}

	/**
	 * 会话有新消息：移到最上面，index为原位置（-1表示新会话）
	 */
	public void notifyAddChatData(NewlyContactsDto session, int index) {
		// The arguments are forwarded in swapped order, because notifyData takes the index first.
		notifyData(index, session);
	}
}
