package com.jh.mypersonalpagerinterface.interfaces;

import android.content.Context;

/**
 * 个人中心组件对外接口：打开当前用户的个人中心
 */
public interface IGotoMyPersonalPager {
	/**
	 * @param userId 用户id
	 * @param userName 用户名
	 * @param headerIco 头像地址
	 * @param signature 个性签名
	 * @param appId 应用id
	 * @param isOrgUser 是否企业用户（企业用户不显示消息菜单项）
	 */
	void startMyPager(Context context, String userId, String userName, String headerIco,
			String signature, String appId, boolean isOrgUser);
}
