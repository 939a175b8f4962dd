/*
 * Reports an activity participation request: the request DTO, or error text.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.ActivityPartakeReqDTO;

/**
 * 活动参与的回调接口
 *
 */
public interface IActivityPartakeCallBack {
	void onSuccess(ActivityPartakeReqDTO dto);
	void onFail(String error);

}
