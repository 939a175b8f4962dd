package com.jh.ssquareinterfacecomponent.callback;

import com.jh.ssquareinterfacecomponent.dto.UserLevelDTO;

/**
 * Callback that receives the user's level result; the value passed may be null when the request
 * failed.
 */
public interface GetUserLevelCallback
{
	/**
	 * 
	 * 获取用户VIP
	 * @param userLevelDTO	VIP信息
	 * return void  
	 */
	void getUserLevelDTO(UserLevelDTO userLevelDTO);
}
