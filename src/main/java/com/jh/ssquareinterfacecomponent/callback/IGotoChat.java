/*
 * Callback contract for starting a chat with a user.
 */
package com.jh.ssquareinterfacecomponent.callback;

import android.content.Context;

public interface IGotoChat
{
	void chat(Context context, String userID, String userName, String iconID,
			String ifUserOnLine); // 外界注入相关接口
}
