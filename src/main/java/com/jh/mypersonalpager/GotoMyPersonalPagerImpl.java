/*
 * Opens the personal page by forwarding every argument unchanged to
 * MyPersonalPagerActivity.startActivity, which packs them into an Intent.
 */
package com.jh.mypersonalpager;

import android.content.Context;

import com.jh.mypersonalpager.activity.MyPersonalPagerActivity;
import com.jh.mypersonalpagerinterface.interfaces.IGotoMyPersonalPager;

/**
 * 打开当前用户的个人中心
 */
public class GotoMyPersonalPagerImpl implements IGotoMyPersonalPager {

	@Override
	public void startMyPager(Context context, String userId, String userName, String headerIco,
			String signature, String appId, boolean isOrgUser) {
		MyPersonalPagerActivity.startActivity(context, userId, userName, headerIco, signature, appId, isOrgUser);
	}

}
