/*
 * Receives the latest notices of an activity's detail, or error text on failure.
 */
package com.jh.ssquare.callback;

import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.List;

/**
 * 获取活动详情最近
 */
public interface IActivityDetailLatest {

	void onSuccess(List<NoticeContentDTO> list);

	void onFail(String error);

}
