package com.jh.ssquareinterfacecomponent.callback;

import com.jh.ssquareinterfacecomponent.dto.UserBasicInfoDTO;

/**
 * 其他组件获取用户信息的时候使用的接口
 * 
 */
public interface IGetUserBasicInfoCallback
{

	/**
	 * 获取用户信息
	 * 
	 * @param userBasicInfoDTO
	 */
	void getUserBasicInfo(UserBasicInfoDTO userBasicInfoDTO);

}
