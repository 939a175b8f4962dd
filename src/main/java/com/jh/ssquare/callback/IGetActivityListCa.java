/*
 * Receives the loaded activity list on success, or error text on failure.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.ActivityDTO;

import java.util.List;

/**
 * 获取 活动列表的回调接口
 */
public interface IGetActivityListCa {
	void onSuccess(List<ActivityDTO> list);

	void onFail(String error);

}
