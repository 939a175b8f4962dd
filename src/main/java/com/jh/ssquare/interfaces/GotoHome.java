/*
 * Implements IGotoHome by passing every argument, unchanged and unchecked, to
 * PersonalShareActivity.startPersonalShare, so a null userId or context reaches it as given.
 */
package com.jh.ssquare.interfaces;

import android.content.Context;

import com.jh.ssquare.activity.PersonalShareActivity;
import com.jh.ssquareinterfacecomponent.callback.IGotoHome;

/**
 * 其它组件打开某个用户的广场个人主页（ImplerControl "SquareComponent" / "IGotoHome"）
 */
public class GotoHome implements IGotoHome {

	@Override
	public void startHome(Context context, String userId, String mUserName, String mUserIcon,
			String mSignature, String info) {
		PersonalShareActivity.startPersonalShare(context, userId, mUserName, mUserIcon, mSignature, info);
	}
}
