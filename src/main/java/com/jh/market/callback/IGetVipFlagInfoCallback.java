package com.jh.market.callback;

import com.jh.market.entity.VipFlagInfoDto;

/**
 * Callback that receives the current user's VIP flag information.
 */
public interface IGetVipFlagInfoCallback {
	/**
	 * 获取当前用户是否为VIP用户以及VIP用户类型信息接口回调
	 * @param info 当前用户是否为VIP用户以及VIP用户类型相关信息
	 */
	void getVipFlagInfo(VipFlagInfoDto info);
}
