/*
 * Lazily created singleton that opens a home screen chosen by the current user's stored status
 * code. Codes 3 and 4 open an activity found by class name through reflection. Any other code
 * opens ChatHomePagerActivity with argument 0, and viewActivity only delegates.
 */
package com.jh.chatcomponent.interfaces;

import android.content.Context;
import android.content.Intent;

import com.jh.app.util.BaseToastV;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.StoreUtils;
import com.jh.chatcomponent.ChatHomePagerActivity;
import com.jh.chatcomponentInterface.IStartChatHomePagerActivity;

public class StartChatHomePagerActivity implements IStartChatHomePagerActivity {
	private static StartChatHomePagerActivity instance;
	private int mUserCode;

	public static StartChatHomePagerActivity getInstance() {
		if (null == instance) {
			instance = new StartChatHomePagerActivity();
		}
		return instance;
	}

	@Override
	public void startChatHomePagerActivity(Context context) {
		// 通过userid取得该用户的使用状态
		mUserCode = StoreUtils.getInstance().getUserStatusCode(context,
				OrgUserInfoDTO.getInstance().getUserId());
		if (mUserCode == 4 || mUserCode == 3) {
			Intent in = new Intent();
			// If that class is not present, a short toast "暂不支持此功能" is shown and no activity
			// starts.
			try {
				Class<?> homePage = Class
						.forName("com.jh.market.contact.activity.HomePagerActivity");
				in.setClass(context, homePage);
				// With CLEAR_TOP, an existing instance in the task has the activities above it
				// cleared instead of stacking a new one.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(in);
			} catch (ClassNotFoundException e) {
				BaseToastV.getInstance(context).showToastShort("暂不支持此功能");
				e.printStackTrace();
			}
		} else {
			ChatHomePagerActivity.startHomePageActivity(context, 0);
		}
	}

	public void viewActivity(Context context) {
		startChatHomePagerActivity(context);
	}

}
